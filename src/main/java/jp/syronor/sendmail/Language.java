/*
 * Six public string fields, all null until a language subclass constructor assigns them.
 */
package jp.syronor.sendmail;

/**
 * お問い合わせダイアログとメールの文言です。言語ごとのサブクラスが埋めます。
 */
public abstract class Language {
	public String FAQ_URL;
	public String DIALOG_BODY;
	public String BUTTON_INQUIRY;
	public String BUTTON_FAQ;
	public String BUTTON_CANCEL;
	public String MAIL_BODY;
}
