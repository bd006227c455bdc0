/*
 * Fills the inherited Language fields with the Japanese FAQ address, dialog text, button labels
 * and mail body template.
 */
package jp.syronor.sendmail;

/**
 * 日本語の文言です。
 */
public class Japanese extends Language {
	public Japanese() {
		FAQ_URL = "https://support.example/faq/ja/";
		DIALOG_BODY = "お問い合わせの前に、よくある質問をご確認ください。";
		BUTTON_INQUIRY = "お問い合わせ";
		BUTTON_FAQ = "よくある質問";
		BUTTON_CANCEL = "キャンセル";
		MAIL_BODY = "お問い合わせ内容をご記入ください。\n\n\n\n----------\n";
	}
}
