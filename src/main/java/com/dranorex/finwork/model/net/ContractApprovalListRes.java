package com.dranorex.finwork.model.net;

//合同审批列表
public class ContractApprovalListRes extends ContractListRes{
}
