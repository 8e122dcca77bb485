package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milador.blckink.hosts.FormsServer;
import com.milador.blckink.pdf.AppHost;
import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.ui.MainMainActivity;
import com.milador.blckink.router.engine.FormQueue;
import com.milador.blckink.router.engine.save.BundleList;
import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.live.stub.StandInPen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router's pen tabs as a user reaches them in MainMainActivity, with the router service bound,
 * the stand-in pen and the stand-in forms and settings servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInPen.Adapter.class)
public class PenTabsTest {

	/**
	 * 123 in the high 32 bits and 4567 in the low: 123 × 4294967296 + 4567 = 528280981975.
	 */
	private static final long PEN_ID = (123L << 32) + 4567;

	private final Application app = RuntimeEnvironment.getApplication();
	private RouterHost host;
	private FormsServer forms;
	private ActivityController<MainMainActivity> controller;
	private MainMainActivity activity;

	@Before
	public void setUp() throws Exception {
		host = new RouterHost();
		forms = host.forms;
		AppHost.install(app);
		// The controller is kept so a test can later pause, stop and destroy the activity.
		controller = Robolectric.buildActivity(MainMainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	@After
	public void tearDown() {
		// The engine is reached through the log fragment, which setUp's activity has created.
		fragment(PenLogFragment.class).getEngine().shutdown();
		host.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Idles first and checks after each idle, so a condition already met passes without
		// sleeping; 500 rounds of 20 ms give up after about 10 s with the name of what did not
		// happen.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + what);
	}

	/**
	 * Returns the first fragment of the type, and fails the test if there is none.
	 */
	private <T extends Fragment> T fragment(Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Drawer "My Pens", then the "Digital Pen Log" tab. */
	private PenLogFragment openLog() {
		ListView drawer = (ListView) activity.findViewById(R.id.left_listview);
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		idle();
		TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
		assertEquals("Digital Pen Log", tabs.getTabAt(1).getText());
		tabs.getTabAt(1).select();
		idle();
		PenLogFragment log = fragment(PenLogFragment.class);
		assertTrue(log.isVisible());
		return log;
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// i × 13 + 1 cut to a byte gives varied values (0 → 1, 1 → 14, 20 → 261 → 5), so a
			// shifted or reordered copy fails the array comparison.
			b[i] = (byte) (i * 13 + 1);
		}
		return b;
	}

	private StandInPen connectPen() throws Exception {
		StandInPen pen = StandInPen.livePen(PEN_ID);
		pen.connect();
		return pen;
	}

	/** The row view of a form in the log. */
	private static View row(PenLogFragment log, int group, int child) {
		// The adapter builds a new row view each time, with no view to reuse, so it reflects the
		// form's state now.
		return log.adapter.getChildView(group, child, false, null, log.expandableList);
	}

	/** A long press on a log row, then the context menu item. */
	private static void longPress(PenLogFragment log, int group, int child, int item) {
		// The menu info pairs the row with the packed position of the group and child, as a long
		// press on that row would.
		final ExpandableListView.ExpandableListContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(
				row(log, group, child), ExpandableListView.getPackedPositionForChild(group, child), 0);
		// RoboMenuItem carries no menu info of its own, so getMenuInfo is overridden to return the
		// row's.
		RoboMenuItem menuItem = new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		// Goes through the activity with FEATURE_CONTEXT_MENU, the way Android sends a context
		// menu choice, and true means the item was handled.
		assertTrue(log.getActivity().onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menuItem));
		idle();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/**
	 * Runs the action while a pen transfer is under way and its form is in the log: the stand-in pen
	 * sends no chunk while the test holds it.
	 */
	private static void duringTransfer(StandInPen pen, final PenLogFragment log, Callable<Void> action) throws Exception {
		// Holds the pen's lock while it checks and acts, up to 10000 tries 1 ms apart, so the pen
		// can send no further chunk until the action is done.
		final FormQueue queue = log.getEngine().getFormQueue();
		for (int i = 0; i < 10000; i++) {
			synchronized (pen) {
				if (queue.getFormCount() > 0 && queue.getForm(0).isReceivingStrokes()) {
					// The log can lag behind the queue, so the looper is idled until the adapter's
					// first form is the queue's form.
					waitFor("row of the form", () -> log.adapter.getGroupCount() > 0 && log.adapter.getForm(0, 0) == queue.getForm(0));
					action.call();
					return;
				}
			}
			Thread.sleep(1);
		}
		throw new AssertionError("no transfer");
	}

	@Test
	public void penLogShowsReceivedFormOnTopWhileReceivingThenSent() throws Exception {
		final PenLogFragment log = openLog();
		StandInPen pen = connectPen();
		// A small first form, so the log already has a sent form when the large one arrives.
		pen.holdStrokes(bytes(300));
		waitFor("first form sent", () -> forms.received().size() == 1 && log.adapter.getGroupCount() == 1
				&& log.adapter.getForm(0, 0).hasPostedOK());
		// 1,000,000 bytes, so the transfer is long enough to be caught mid-way.
		byte[] strokes = bytes(1000000);
		pen.holdStrokes(strokes);
		duringTransfer(pen, log, () -> {
			// On top of today's group, with a progress bar in place of the subject
			assertEquals(2, log.adapter.getChildrenCount(0));
			View row = row(log, 0, 0);
			assertEquals(View.VISIBLE, row.findViewById(R.id.progress).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.attr).getVisibility());
			return null;
		});
		waitFor("second form sent", () -> forms.received().size() == 2 && log.adapter.getForm(0, 0).hasPostedOK());
		assertArrayEquals(strokes, forms.received().get(1).body);
		View sent = row(log, 0, 0);
		// A sent form's row shows the tick drawable and no progress bar.
		assertEquals(R.drawable.tick, shadowOf(((ImageView) sent.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, sent.findViewById(R.id.progress).getVisibility());
		// Both forms sit in the one group.
		assertEquals(1, log.adapter.getGroupCount());
	}

	@Test
	public void resendPostsTheFormAgain() throws Exception {
		final PenLogFragment log = openLog();
		// No forms server where the form is sent when it arrives
		PenSettings.getInstance().setFormsUrl("http://127.0.0.1:1");
		connectPen().holdStrokes(bytes(500));
		// Ready to post with the alert icon is how the row shows a failed post waiting.
		waitFor("post error", () -> log.adapter.getGroupCount() == 1 && log.adapter.getForm(0, 0).isReadyToPostForm()
				&& log.adapter.getForm(0, 0).getStateBitmap() == R.drawable.alert);
		// The real URL is restored before the resend, so the resend reaches the server.
		PenSettings.getInstance().setFormsUrl(forms.url());
		longPress(log, 0, 0, R.id.menu_resend);
		waitFor("form sent again", () -> log.adapter.getForm(0, 0).hasPostedOK());
		// Exactly one upload, since the first post reached no server.
		assertEquals(1, forms.received().size());
		assertArrayEquals(bytes(500), forms.received().get(0).body);
		assertEquals(1, log.adapter.getGroupCount());
	}

	@Test
	public void removeAsksThenDropsTheFormFromLogAndFormsDatAndCancelsItsRetrieval() throws Exception {
		final PenLogFragment log = openLog();
		final StandInPen pen = connectPen();
		pen.holdStrokes(bytes(1000000));
		duringTransfer(pen, log, () -> {
			longPress(log, 0, 0, R.id.menu_remove);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Delete Item ?", shadowOf(ask).getTitle());
			// The form is still listed while the question is open; only the positive button
			// removes it.
			assertEquals(1, log.adapter.getGroupCount());
			click(ask, DialogInterface.BUTTON_POSITIVE);
			return null;
		});
		assertEquals(0, log.adapter.getGroupCount());
		assertTrue(log.expandableList.getEmptyView().isShown());
		// forms.dat is read back from storage through a new BundleList, showing the removal was
		// saved.
		assertEquals(0, new BundleList(app, "forms.dat", Form.class).size());
		// The pen was told to stop: it keeps its strokes, and nothing reaches the server
		waitFor("retrieval cancelled", () -> pen.received.contains("GET strokes.stf2") && pen.holds("strokes.stf2"));
		// Half a second more in which a delete for the file could still reach the pen.
		Thread.sleep(500);
		assertFalse(pen.received.contains("DELETE strokes.stf2"));
		assertEquals(0, forms.received().size());
	}

	@Test
	public void pairingFromPairPromptDiscoversChoosesBondsAndMyPensNamesThePen() throws Exception {
		StandInPen pen = StandInPen.livePen(PEN_ID);
		BluetoothDevice device = pen.device();
		// With a created bond, the shadow's createBond succeeds, so choosing the pen can lead to a
		// bond.
		shadowOf(device).setCreatedBond(true);
		// The pair menu item switches to My Pens and shows the Pair Pen prompt.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_pair));
		idle();
		MyPensFragment pens = fragment(MyPensFragment.class);
		assertTrue(pens.isVisible());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pair Pen", shadowOf(prompt).getTitle());
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		waitFor("discovery dialog", () -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
		TextView status = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt);
		assertEquals("Discovering devices...", status.getText().toString());
		// The pen is found and then discovery ends, which brings up the chooser with one device.
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		waitFor("pen chooser", () -> "Choose Pen Device".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, shadowOf(chooser).getItems().length);
		assertEquals("Pen 1", shadowOf(chooser).getItems()[0].toString());
		shadowOf(chooser).clickOnItem(0);
		// The bond state changes on the device, but the adapter's bonded set and the state-change
		// broadcast are both set by hand.
		waitFor("bond", () -> device.getBondState() == BluetoothDevice.BOND_BONDED);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
				.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
		// Once bonded, the pen connects, and its request for info.json marks the start of a
		// session.
		pen.connect();
		waitFor("pen session", () -> pen.received.contains("GET info.json"));
		final ListView list = (ListView) pens.getView().findViewById(R.id.pairedListView);
		waitFor("pen listed", () -> list.getAdapter().getCount() == 1);
		// My Pens lists the pen under the name the chooser showed.
		assertEquals("Pen 1", list.getAdapter().getItem(0));
	}

	/** The java.util.Timer threads now running. */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its thread "Timer-" followed by a number, so these are the
			// running timers.
			if (t.getName().startsWith("Timer-")) {
				timers.add(t);
			}
		}
		return timers;
	}

	@Test
	public void myPensStopsPollingWhenItIsDestroyed() throws Exception {
		Set<Thread> earlier = timers();
		ListView drawer = (ListView) activity.findViewById(R.id.left_listview);
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		idle();
		MyPensFragment pens = fragment(MyPensFragment.class);
		assertTrue(pens.isVisible());
		Set<Thread> polling = timers();
		polling.removeAll(earlier);
		// Opening My Pens starts exactly one new timer.
		assertEquals(1, polling.size());
		// The activity is taken through the rest of its lifecycle, and the timer thread has to
		// end.
		controller.pause().stop().destroy();
		waitFor("poll timer ended", () -> !polling.iterator().next().isAlive());
	}

	@Test
	public void noPenFoundOffersScanAgainAndNoEndsTheScan() throws Exception {
		// Drawer "My Pens", the "Pair pen" row, OK
		ListView drawer = (ListView) activity.findViewById(R.id.left_listview);
		drawer.performItemClick(drawer.getChildAt(1), 1, 1);
		idle();
		// The Pair pen row brings up the prompt whose OK starts discovery.
		fragment(MyPensFragment.class).getView().findViewById(R.id.llPairPen).performClick();
		idle();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor("discovery", () -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
		final android.app.Dialog discovering = ShadowDialog.getLatestDialog();
		assertTrue(discovering.isShowing());
		// Discovery is cancelled and its end is sent with no pen found, which leads to the
		// scan-again prompt.
		BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		waitFor("scan-again prompt", () -> "No Pen Devices Found!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		assertFalse(discovering.isShowing());
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Scan again?", shadowOf(again).getMessage().toString());
		// The negative button closes the prompt, and after the idle no discovery is running.
		click(again, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(again.isShowing());
		idle();
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
	}
}
