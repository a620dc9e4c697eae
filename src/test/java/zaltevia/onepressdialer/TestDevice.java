package zaltevia.onepressdialer;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ContactsProvider;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the contacts stand-in with its phone entries, waiting for work that the app hands
 * to other threads, the cursors that the contacts stand-in handed out, and the last SoundPool
 * that the app made.
 */
final class TestDevice {
	static ContactsProvider contacts;
	static SoundPool lastSoundPool;
	static final List<Cursor> cursors = new ArrayList<Cursor>();

	static void start() {
		contacts = Robolectric.setupContentProvider(RecordingContacts.class, "com.android.contacts");
		lastSoundPool = null;
		cursors.clear();
	}

	/** Fails if a cursor that the contacts stand-in handed out is still open. */
	static void assertCursorsClosed() {
		for (Cursor cursor : cursors)
			assertTrue("open contacts cursor", cursor.isClosed());
	}

	public static class RecordingContacts extends ContactsProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			Cursor cursor = super.query(uri, projection, selection, args, order);
			cursors.add(cursor);
			return cursor;
		}
	}

	/** Adds a phone entry and returns its Phone._ID. */
	static int addPhone(String name, String number, int type) {
		ContentValues values = new ContentValues();
		values.put(Phone.CONTACT_ID, name.hashCode());
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		values.put(Phone.TYPE, type);
		return Integer.parseInt(contacts.insert(Phone.CONTENT_URI, values).getLastPathSegment());
	}

	static void removePhone(int id) {
		contacts.delete(Phone.CONTENT_URI, Phone._ID + "=?", new String[]{String.valueOf(id)});
	}

	/** Runs the main looper until done holds, for at most five seconds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Keeps the last SoundPool that loaded a sound, so that a test can finish its loading. */
	@Implements(SoundPool.class)
	public static class LoadingSoundPool extends ShadowSoundPool {
		@RealObject SoundPool pool;

		@Implementation
		@Override
		protected int load(android.content.Context context, int resId, int priority) {
			lastSoundPool = pool;
			return super.load(context, resId, priority);
		}
	}
}
