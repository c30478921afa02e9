/*
 * Decodes the payee list and, in the same pass, builds the row objects for the payee account list.
 * contentFromJson first fills list from the list array. It then walks that list once and makes one
 * PayeeAccountListAdapter.ViewBean per payee, in the same order. Each bean carries a
 * PayeeAccountListActivity.IntentResult that holds the full payee record as its value.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.activity.settings.PayeeAccountListActivity;
import com.dranorex.finwork.activity.settings.PayeeAccountListAdapter;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.IResponse;
import com.dranorex.finwork.net.ServerJsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class QueryPayeeListRes extends BaseResponse {
	private static final long serialVersionUID = 1L;

	public ArrayList<List> list = new ArrayList<>();
	/**
	 * Built by contentFromJson from list, so it stays empty until parsing and then gains one entry
	 * per payee added during that call.
	 */
	public ArrayList<PayeeAccountListAdapter.ViewBean> adapterList = new ArrayList<>();

	@Override
	public void contentFromJson(Object object) throws Exception {
		JSONObject jsonObject = (JSONObject)object;
		ServerJsonUtils.fromList(jsonObject, "list", list, List.class);
		for(List payee : list){
			PayeeAccountListAdapter.ViewBean bean = new PayeeAccountListAdapter.ViewBean();

			PayeeAccountListActivity.IntentResult result = new PayeeAccountListActivity.IntentResult();
			result.payeeId = payee.payeeId;
			result.payeeAccount = payee.payeeaccount;
			result.payeeName = payee.payeename;
			result.provinceName = payee.collectionprovince;
			result.cityName = payee.collectioncity;
			// The server's payeeaddr field is used as the bank name, both here and in the bean,
			// and payeesubbrach is used as the branch name.
			result.bankName = payee.payeeaddr;
			result.bankBranchName = payee.payeesubbrach;
			// Every payee built here is marked selected, whatever the server sent.
			result.isSelected = true;
			result.telNo = payee.telNo;
			result.cardType = payee.cardType;
			result.remark = payee.remark;

			bean.name = payee.payeename;
			bean.account = payee.payeeaccount;
			// value holds the whole result object, while the bean's own fields copy only a subset:
			// name, account, remark, bank and branch.
			bean.value = result;
			bean.remark = payee.remark;
			bean.bankName = payee.payeeaddr;
			bean.bankBranchName = payee.payeesubbrach;

			adapterList.add(bean);
		}
	}

	public static class List implements IResponse{
		private static final long serialVersionUID = 1L;

		public String payeeaccount;
		public String collectionprovince;
		public String collectioncity;
		public String payeesubbrach;
		public String payeeaddr;
		public String payeename;
		public String telNo;
		public String cardType;
		public String payeeId;
		public String remark;

		@Override
		public void fromJson(JSONObject jsonObject) throws Exception {
			payeeaccount = ServerJsonUtils.getString(jsonObject, "payeeaccount");
			collectionprovince = ServerJsonUtils.getString(jsonObject, "collectionprovince");
			collectioncity = ServerJsonUtils.getString(jsonObject, "collectioncity");
			payeesubbrach = ServerJsonUtils.getString(jsonObject, "payeesubbrach");
			payeeaddr = ServerJsonUtils.getString(jsonObject, "payeeaddr");
			payeename = ServerJsonUtils.getString(jsonObject, "payeename");
			telNo = ServerJsonUtils.getString(jsonObject, "telNo");
			cardType = ServerJsonUtils.getString(jsonObject, "cardType");
			payeeId = ServerJsonUtils.getString(jsonObject, "payeeId");
			remark = ServerJsonUtils.getString(jsonObject, "remark");
		}
	}
}
