package syronor.wws.destinyfantasia.inapp;

/**
 * SDK 8以降用の購入アクティビティです。
 */
public class syronorBillingV3Act extends syronorBillingAct {
}
