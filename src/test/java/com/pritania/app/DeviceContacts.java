/*
 * Registers an in-memory contacts provider under the contacts authority, so tests can add contacts
 * that modules then query through a ContentResolver. Each contact is one array holding its id, its
 * name and then its numbers, with ids 1, 2, 3 in the order added. Two query shapes are answered,
 * by contact uri and by phone rows, and every write is ignored.
 */
package com.pritania.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts provider, which Robolectric lacks: contacts by id, and their phone rows
 * for a selection "contact_id=ID".
 */
public class DeviceContacts extends ContentProvider {
    private final List<String[]> contacts = new ArrayList<>();

    public static DeviceContacts install() {
        return Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with its numbers; returns its uri, as the contact picker answers it. */
    public Uri add(String name, String... numbers) {
        // Two slots for id and name, then one per number. add("A", "1", "2") as the first contact
        // stores {"1", "A", "1", "2"}.
        String[] contact = new String[numbers.length + 2];
        contact[0] = String.valueOf(contacts.size() + 1);
        contact[1] = name;
        System.arraycopy(numbers, 0, contact, 2, numbers.length);
        contacts.add(contact);
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contact[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Phone queries are matched by prefix, so Phone.CONTENT_URI with any suffix lands here.
        // projection, selectionArgs and sortOrder are ignored.
        if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
            MatrixCursor phones = new MatrixCursor(new String[]{Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE});
            for (String[] c : contacts) {
                // selection must be exactly contact_id=ID with no spaces or placeholders, and a
                // null selection throws NullPointerException.
                if (selection.equals(Phone.CONTACT_ID + "=" + c[0])) {
                    for (int i = 2; i < c.length; i++) {
                        // The first number is typed mobile and the rest home, so a three-number
                        // contact gives one mobile row and two home rows.
                        phones.addRow(new Object[]{c[0], c[i], i == 2 ? Phone.TYPE_MOBILE : Phone.TYPE_HOME});
                    }
                }
            }
            return phones;
        }
        // Any other uri is read as a contact uri. Its last segment picks the contact, and an
        // unknown id gives an empty cursor with the three columns.
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
        for (String[] c : contacts) {
            if (c[0].equals(uri.getLastPathSegment())) {
                // HAS_PHONE_NUMBER is 1 when the contact has at least one number, as the array
                // then holds more than id and name.
                cursor.addRow(new Object[]{c[0], c[1], c.length > 2 ? 1 : 0});
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
