package com.dranorex.finwork.model.net;

/**
 * 交易记录 查询收入项目收支信息
 */

public class TraIncoListRes extends NewIncomeListRes {
}
