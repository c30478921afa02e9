/*
 * One list row: AccountListAdapter draws item if set, else listHeadData, else topText.
 */
package com.dranorex.finwork.activity.app;

public class AccountListData {
    public PayBankCardListActivity.CardListItem item;
    public AccountListHeadData listHeadData;
    public String topText;
}
