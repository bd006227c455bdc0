/*
 * Fixed save-data limits: 15 KiB per file, five slots, with the last slot (index 4) reserved for
 * autosave.
 */
package syronor.wws.destinyfantasia;

public interface AppSetting {
	// セーブデータ１ファイルのサイズ（byte）
	static final int SAVE_FILE_SIZE = 15 * 1024;
	// セーブデータの最大数
	static final int SAVE_MAX = 5;
	// セーブデータ１ファイルのオプション領域のサイズ
	static final int SAVE_FILE_OPTION_SIZE = 128;
	// セーブファイルの最大数
	static final int SAVE_FILE_MAX = 5;
	// オートセーブファイルの番号
	static final int SAVE_AUTO = SAVE_MAX - 1;
	
	// 課金用個別領域のサイズ
	static final int SAVE_FILE_CHARGES_SIZE	= 0x80;

}
