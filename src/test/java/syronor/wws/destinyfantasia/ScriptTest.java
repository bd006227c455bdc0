/*
 * Runs the shipped script through AppMain, tests ScriptVM directly with small programs built by
 * codeWithTexts, and checks the save formats of DataBuffer, BitFlag and StringList. A program is
 * an instruction count, then each opcode byte with its variable-length operands, then the text
 * table, loaded with loadCode. Host answers the function calls and suspends on function 1, so a
 * test can resume the code or exit it. Escape returns, exit and the VM's private stack are checked
 * by executing again and reading the globals, or the stack by reflection.
 */
package syronor.wws.destinyfantasia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class ScriptTest {

	/** Plays the shipped script to its end as a player would. */
	static void playShippedScript(Device d) throws Exception {
		// The sequence types the name アリス into a dialog and confirms it, and the other steps
		// advance the script until it ends.
		for (String line : new String[] { "wait 3", "key ENTER", "key ENTER", "text アリス", "button positive",
				"key ENTER", "wait 40", "key ENTER", "key DPAD_LEFT", "key ENTER", "key ENTER" }) {
			d.act(line);
		}
		d.frames(2);
	}

	@Test
	public void shippedScriptRunsToItsEndThroughAppMain() throws Exception {
		Device d = Device.start(AppActivity.class);
		AppMain app = (AppMain) d.view;
		playShippedScript(d);

		List<String> talks = new ArrayList<>();
		// Each talk line the game shows is logged under the tag AppMain, so the log lists the
		// spoken lines in order, and six are expected.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppMain")) {
			talks.add(item.msg);
		}
		assertEquals(6, talks.size());
		assertTrue(talks.get(0).startsWith("案内人: ようこそ"));
		assertEquals("案内人: よろしく、アリスさん。", talks.get(2));
		assertTrue(talks.get(5).startsWith("冒険の記録をオートセーブしました。"));
		assertFalse(app.isScriptRunning);
		assertEquals("アリス", app.vm.getGlobalString(0));
		assertTrue(app.vm.getFlag(1));
		assertFalse(app.vm.getFlag(2));
		assertEquals(42, app.vm.getGlobalValue(1));
		// The script ends by writing the autosave slot and leaves slot 0 empty.
		assertTrue(app.isSaveData(AppSetting.SAVE_AUTO));
		assertFalse(app.isSaveData(0));
		d.stop();
	}

	@Test
	public void effectIsLoadedProcessedEachFrameAndUnloadedWhenReplaced() throws Exception {
		Device d = Device.start(AppActivity.class);
		AppMain app = (AppMain) d.view;
		playShippedScript(d);
		int first = app.effectID;
		assertTrue(first != 0);
		assertTrue(app.animation.exist(first));
		float time = app.animation.getCurrentTime(first);
		d.frames(3);
		// Each frame adds 0.033 seconds to the effect's time, so three frames add 0.099.
		assertEquals(time + 3 * 0.033f, app.animation.getCurrentTime(first), 0.001f);

		// EffectDisp("effect/sparkle.anm", 10, 20) with text 0 = message 10
		DataBuffer again = codeWithTexts(new int[] { 10 }, new int[] { 0x01, ScriptVM.SDT_STRING, 0 }, new int[] { 0x01, 0, 10 },
				new int[] { 0x01, 0, 20 }, new int[] { 0x19, 3, FunctionDefine.VM_FUNC_EffectDisp_3 }, new int[] { 0x02 });
		// The game loop does its frame work while holding the view's lock, and app is that view,
		// so holding it here keeps a frame from running in the middle of execute.
		synchronized (app) {
			app.vm.execute(app.vm.loadCode(again));
		}
		// Showing a new effect unloads the one before it.
		assertTrue(app.effectID != first);
		assertFalse(app.animation.exist(first));
		assertTrue(app.animation.exist(app.effectID));
		d.stop();
	}

	private static DataBuffer code(int[]... ops) {
		return codeWithTexts(new int[0], ops);
	}

	/** Assembles instructions given as {opcode, operand A or -1, operand B or -1}, then the text table. */
	private static DataBuffer codeWithTexts(int[] texts, int[]... ops) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		variable(out, ops.length);
		for (int[] op : ops) {
			out.write(op[0]);
			for (int i = 1; i < op.length; i++) {
				// An operand of -1 is skipped, so an instruction can carry zero, one or two
				// operands.
				if (op[i] >= 0) variable(out, op[i]);
			}
		}
		variable(out, texts.length);
		for (int t : texts) variable(out, t);
		variable(out, 0);
		variable(out, 0);
		return new DataBuffer(out.toByteArray());
	}

	private static void variable(ByteArrayOutputStream out, int n) {
		// Writes the high group first, seven bits to a byte, with the top bit set on every byte
		// but the last. For example, 300 becomes 0x82 then 0x2C, and any value below 128 takes a
		// single byte.
		if (n >= 0x80) variable7(out, n >> 7);
		out.write(n & 0x7f);
	}

	private static void variable7(ByteArrayOutputStream out, int n) {
		if (n >= 0x80) variable7(out, n >> 7);
		out.write((n & 0x7f) | 0x80);
	}

	/** A host whose function 1 waits once, and whose function 2 returns its arguments' text length. */
	static class Host implements ScriptVM.Function {
		int calls;
		String text;
		public void vmError(String message) { }
		public String vmGetString(int id) { return null; }
		public void vmExecuteEnd(ScriptVM.Code code) { }
		public int vmFunction(ScriptVM.Code code, int id, ScriptVM.Code.Arg args) {
			calls++;
			// RET_ESCAPE suspends the code, and the value later passed to setEscapeReturn becomes
			// this call's result.
			if (id == 1) return RET_ESCAPE;
			// With no arguments, getStringAll(0) must give an empty string, which makes the result
			// 0.
			text = args.getStringAll(0);
			return text.length();
		}
	}

	// global 0 = f1(); global 1 = f2()
	private static final int[][] PROGRAM = {
		{ 0x00, ScriptVM.SDT_GLOBAL, 0 }, { 0x19, 0, 1 }, { 0x03 }, { 0x02 },
		{ 0x00, ScriptVM.SDT_GLOBAL, 1 }, { 0x19, 0, 2 }, { 0x03 }, { 0x02 },
	};

	@Test
	public void escapeResumesWithTheHostValueAndAZeroArgumentCallWorks() {
		Host host = new Host();
		ScriptVM vm = new ScriptVM(host, 0, 2);
		int id = vm.loadCode(code(PROGRAM));
		// The first execute stops inside f1 with the code still running. setEscapeReturn and a
		// second execute then resume there, store 77, call f2 with no arguments and run to the
		// end.
		vm.execute(id);
		assertTrue(vm.isCodeExecute(id));
		assertEquals(1, host.calls);
		vm.setEscapeReturn(id, 77);
		vm.execute(id);
		assertEquals(77, vm.getGlobalValue(0));
		assertEquals(2, host.calls);
		assertEquals("", host.text);
		assertEquals(0, vm.getGlobalValue(1));
		assertFalse(vm.isCodeExecute(id));
	}

	@Test
	public void exitThenExecuteRestartsAndCallsTheHostAgain() {
		Host host = new Host();
		ScriptVM vm = new ScriptVM(host, 0, 2);
		int id = vm.loadCode(code(PROGRAM));
		vm.execute(id);
		vm.setEscapeReturn(id, 5);
		// exit drops the pending return of 5, so execute starts over, calls f1 again and suspends
		// with global 0 still 0.
		vm.exit(id);
		vm.execute(id);
		assertEquals(2, host.calls);
		assertTrue(vm.isCodeExecute(id));
		assertEquals(0, vm.getGlobalValue(0));
	}

	@Test
	public void exitDropsTheSuspendedArgumentsAndShortOrEmptyCodeRuns() throws Exception {
		Host host = new Host();
		ScriptVM vm = new ScriptVM(host, 0, 2);
		// The private stack is read by reflection to check that nothing is left on it.
		Field stack = ScriptVM.class.getDeclaredField("stack");
		stack.setAccessible(true);
		// f1(5), suspended, then ended
		int id = vm.loadCode(code(new int[] { 0x01, 0, 5 }, new int[] { 0x19, 1, 1 }, new int[] { 0x02 }));
		vm.execute(id);
		vm.exit(id);
		assertEquals(0, ((List<?>) stack.get(vm)).size());
		// f2 called with two arguments that were never pushed
		vm.execute(vm.loadCode(code(new int[] { 0x19, 2, 2 }, new int[] { 0x02 })));
		assertEquals(0, ((List<?>) stack.get(vm)).size());
		int empty = vm.loadCode(code());
		vm.execute(empty);
		assertFalse(vm.isCodeExecute(empty));
	}

	@Test
	public void savedGlobalsLoadIntoAVmWithoutGlobalsAndEmptyFlagsSave() {
		Host host = new Host();
		ScriptVM saved = new ScriptVM(host, 8, 2);
		saved.setGlobal(1, 42);
		DataBuffer db = new DataBuffer(64);
		saved.save(db);
		db.resetPtr();
		// A VM made without globals takes the saved globals from the buffer.
		ScriptVM fresh = new ScriptVM(host);
		fresh.load(db);
		assertEquals(42, fresh.getGlobalValue(1));
		// Saving an empty flag set reports success.
		assertTrue(new BitFlag().save(new DataBuffer(8)));
	}

	@Test
	public void japaneseNameSurvivesDataBuffer() {
		DataBuffer db = new DataBuffer(64);
		// Multibyte text must round-trip through writeString and readString.
		db.writeString("勇者アリス");
		db.resetPtr();
		assertEquals("勇者アリス", db.readString());
	}

	@Test
	public void shortDashLineDoesNotLoseTheRestOfTheFile() throws Exception {
		StringList list = new StringList();
		// A dash line that is not a section header must not end parsing, so section b is still
		// found after it.
		assertTrue(list.append("---a---\nx\n----\n---b---\ny\n".getBytes("UTF-8"), "UTF-8"));
		assertEquals("x", list.get("a"));
		assertEquals("y", list.get("b"));
	}
}
