package syronor.wws.destinyfantasia;

/**
 * 基本データ設定ファイル
 */
public final class BuildConfig
{
	/**
	 * trueの場合はデバッグ時のみ有効な処理が入る
	 */
	public final static boolean DEBUG = false;
}
