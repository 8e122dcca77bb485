/*
 * Tests the router's form screen as a user reaches it: the pen sends a form, the forms server
 * answers it, and the user taps it in the Digital Pen Log, which starts FormActivity. setUp sets a
 * GPS fix and installs the app's services before it opens that screen, so every test starts on a
 * posted form that has a location. The tests then attach files from the explorer dialog, the
 * camera and the voice recorder. Each attachment is checked both in the screen's list and as an
 * upload the forms server received after the form's own upload, which sits at index 0.
 */
package com.milador.blckink.router.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.milador.blckink.hosts.FormsServer;
import com.milador.blckink.pdf.AppHost;
import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.ui.MainMainActivity;
import com.milador.blckink.router.engine.save.FileAttachment;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.fileexplorer.FileEntry;
import com.milador.live.stub.StandInPen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The router's form screen as a user opens it: a tap on a form in the Digital Pen Log, after the stand-in
 * pen sent the form and the stand-in forms server answered it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInPen.Adapter.class)
public class FormScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RouterHost host;
    private FormsServer forms;
    private FormActivity screen;

    @Before
    public void setUp() throws Exception {
        // RouterHost provides the forms server the tests read uploads from; host.stop in tearDown
        // ends it.
        host = new RouterHost();
        forms = host.forms;
        // GPS is on with a fixed point before the screen opens, so the form gets a location and
        // the map button has coordinates to show.
        PenSettings.getInstance().setFormsGpsEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.125);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppHost.install(app);
        screen = openReceivedForm();
    }

    @After
    public void tearDown() {
        // The engine is reached through the screen and shut down before the host stops.
        screen.engine.shutdown();
        host.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idle then 20 ms sleep, about 10 s, before the final assertion fails.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** The pen sends a form; once the server has answered it, the user taps it in the log. */
    private FormActivity openReceivedForm() throws Exception {
        // setup() takes the activity through create, start and resume, and the idle then runs what
        // those posted.
        MainMainActivity main = Robolectric.buildActivity(MainMainActivity.class).setup().get();
        idle();
        ListView drawer = (ListView) main.findViewById(R.id.left_listview);
        // Row 1 of the drawer opens My Pens, and tab 1 is the Digital Pen Log.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        idle();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // The last PenLogFragment the manager lists is taken as the log.
        PenLogFragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PenLogFragment)
                shown = (PenLogFragment) f;
        final PenLogFragment log = shown;
        StandInPen pen = StandInPen.livePen((123L << 32) + 4567);
        pen.connect();
        // 300 zero bytes, which the form's text reports as "Received 300 bytes".
        pen.holdStrokes(new byte[300]);
        waitFor(() -> log.adapter.getGroupCount() == 1 && log.adapter.getForm(0, 0).hasPostedOK());
        ExpandableListView list = log.expandableList;
        // The child at group 0, child 0 is clicked by its flat position, with no view passed in.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        // Robolectric records the started activity instead of launching it, so FormActivity is
        // built from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FormActivity activity = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static File file(String name, int size) throws Exception {
        // Absolute names keep their path (the parent is null), and other names go under external
        // storage, so paths taken from the media store land where the row says.
        File file = new File(name.startsWith("/") ? null : Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Opens the explorer with the attach button and taps the file in its list. */
    private void pick(String name) {
        // The attach button opens the explorer dialog, whose file list is searched by name.
        screen.findViewById(R.id.attachBtn).performClick();
        ListView files = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.fileList);
        for (int i = 0; i < files.getCount(); i++) {
            if (((FileEntry) files.getItemAtPosition(i)).getName().equals(name)) {
                files.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private void assertUploaded(int count, File file, String uploadType) throws Exception {
        // count attachments on the screen and count + 1 uploads on the server, the first being the
        // form itself.
        waitFor(() -> screen.adapter.getCount() == count && forms.received().size() == count + 1);
        FormsServer.Upload upload = forms.received().get(count);
        assertEquals("/upload.aspx", upload.path);
        // An attachment names its form by the reference of the form's upload.
        assertEquals(forms.received().get(0).ref, upload.fields.get("formUnique"));
        assertEquals(uploadType, upload.fields.get("uploadType"));
        assertEquals(file.getName(), upload.fields.get("filename"));
        // The test files are all zero bytes, so the body is a zero array as long as the file.
        assertArrayEquals(new byte[(int) file.length()], upload.body);
    }

    @Test
    public void tappedFormShowsItsSubjectTextAndLocation() {
        assertTrue(screen.getActionBar().isShowing());
        assertEquals(screen.form.getSubject(), screen.getActionBar().getTitle().toString());
        // 300 is the number of bytes the pen sent in setUp.
        assertEquals("Received 300 bytes", ((TextView) screen.findViewById(R.id.formtext)).getText().toString());
        assertNotNull(screen.findViewById(R.id.location));
        // The location view is present and the signature view is not.
        assertNull(screen.findViewById(R.id.signature));
    }

    @Test
    public void fileFromExplorerIsAttachedListedAndUploaded() throws Exception {
        File photo = file("photo.jpg", 700);
        pick("photo.jpg");
        // The explorer's title shows the photo's folder and is visible.
        TextView folder = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title);
        assertEquals(photo.getParent(), folder.getText().toString());
        assertEquals(View.VISIBLE, folder.getVisibility());
        // A file picked from the explorer goes as uploadType "2".
        assertUploaded(1, photo, "2");
        assertEquals("photo.jpg", ((FileAttachment) screen.adapter.getItem(0)).getFilename());
    }

    @Test
    public void fileTheExplorerRefusesIsNotAttached() throws Exception {
        file("SCAN.JPG", 10);
        pick("SCAN.JPG");
        // The toast shows the fileDenied string for this file.
        assertEquals(app.getString(R.string.fileDenied), ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.adapter.getCount());
        // Only the form's own upload reached the server.
        assertEquals(1, forms.received().size());
    }

    @Test
    public void cameraPhotoAndVoiceNoteAreAttached() throws Exception {
        // A resolver for the record-sound intent is added to the shadow package manager, so that
        // intent resolves to an activity.
        ResolveInfo recorder = new ResolveInfo();
        recorder.activityInfo = new ActivityInfo();
        recorder.activityInfo.packageName = "recorder";
        recorder.activityInfo.name = "Recorder";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), recorder);

        screen.findViewById(R.id.attachBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fileCameraLoad).performClick();
        // The camera intent is recorded and not run, so its output URI tells the test where to
        // write the photo.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes the photo where it was asked to.
        File photo = write((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 500);
        // The result carries an empty intent, so the screen finds the photo at the output location
        // it asked for.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
        assertUploaded(1, photo, "2");

        screen.findViewById(R.id.attachBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fileVoiceNoteLoad).performClick();
        Intent recording = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recording.getAction());
        // The recorder app adds its recording to the media store.
        File note = write(app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new ContentValues()), 200);
        shadowOf(screen).receiveResult(recording, Activity.RESULT_OK, new Intent());
        idle();
        // The voice note is the second attachment and goes as uploadType "3".
        assertUploaded(2, note, "3");
    }

    /** Writes a media store row's file, as the app that made the row does. */
    private File write(Uri row, int size) throws Exception {
        // The _data column gives the row's file path, which file() keeps as it is because it is
        // absolute.
        try (Cursor cursor = app.getContentResolver().query(row, new String[] {"_data"}, null, null, null)) {
            cursor.moveToFirst();
            return file(cursor.getString(0), size);
        }
    }

    @Test
    public void attachmentTapAndMapButtonOpenViewerAndMap() throws Exception {
        File photo = file("photo.jpg", 50);
        pick("photo.jpg");
        waitFor(() -> screen.adapter.getCount() == 1);
        ListView attached = (ListView) screen.findViewById(R.id.attachedList);
        // Tapping the attachment opens a viewer on the file's URI with an image type.
        attached.performItemClick(null, 0, 0);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(photo), viewer.getData());
        assertEquals("image/*", viewer.getType());

        screen.findViewById(R.id.mapBtn).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The coordinates come from the setUp fix with six decimals: 51.5 becomes 51.500000 and
        // -0.125 becomes -0.125000, at zoom 20.
        assertEquals("geo:51.500000,-0.125000?q=51.500000,-0.125000&z=20", map.getDataString());
    }
}
