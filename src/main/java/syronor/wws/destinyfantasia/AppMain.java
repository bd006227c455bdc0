package syronor.wws.destinyfantasia;

import android.content.Context;

import com.norvano.graphicsgl.Graphics;

/**
 * ゲーム本体です。AppActivityがリフレクションで生成します。
 */
public class AppMain extends AppBase implements AppConst {

	/** フレームレート */
	private static final int FRAME_RATE = 30;

	public AppMain(Context c) {
		super(c);
		setFrameRate(FRAME_RATE);
	}

	@Override
	protected void initApp() {
		loadOption();
		loadCharges();
	}

	@Override
	protected void procApp() {
	}

	@Override
	protected void drawApp(Graphics g) {
		fillAll(g, 0x000000);
	}

	@Override
	protected void pauseApp() {
	}

	@Override
	protected void resumeApp() {
	}

	@Override
	protected void stopApp() {
	}

	@Override
	protected void initLoadInfoApp(int index) {
	}

	@Override
	protected boolean loadInfoApp(int index, DataBuffer buffer, int playTime) {
		return true;
	}

	@Override
	protected boolean loadApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean saveApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean loadOptionApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean saveOptionApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean initOptionApp() {
		return true;
	}

	@Override
	protected boolean loadChargesApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean saveChargesApp(DataBuffer buffer) {
		return true;
	}

	@Override
	protected boolean initChargesApp() {
		return true;
	}
}
