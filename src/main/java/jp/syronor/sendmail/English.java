/*
 * Fills the inherited Language fields with the English FAQ address, dialog text, button labels and
 * mail body template.
 */
package jp.syronor.sendmail;

/**
 * English texts.
 */
public class English extends Language {
	public English() {
		FAQ_URL = "https://support.example/faq/en/";
		DIALOG_BODY = "Please check the FAQ before sending an inquiry.";
		BUTTON_INQUIRY = "Inquiry";
		BUTTON_FAQ = "FAQ";
		BUTTON_CANCEL = "Cancel";
		MAIL_BODY = "Please write your inquiry here.\n\n\n\n----------\n";
	}
}
