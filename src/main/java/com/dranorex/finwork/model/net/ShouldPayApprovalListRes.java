package com.dranorex.finwork.model.net;

/**
 * 已被委托列表
 */
public class ShouldPayApprovalListRes extends ApplyShouldPayListRes {
}
