package com.dranorex.finwork.model.net;

/**
 *  获取合同状态统计
 */
public class GetContractStateStatiscsRes extends IncomeBudgetWarnRes{
}
