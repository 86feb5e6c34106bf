/*
 * Keeps game values in numbered records of one RMS record store, one value per record.
 * initializeScores opens the store and, only when it is empty, fills it with placeholder records
 * and sets record 14 to 1. saveData overwrites one record with an int or a UTF string, opening the
 * store first if needed, and getData or getString read it back. The store handle is shared static
 * state, and reads never open it, so before initializeScores or a save they return their defaults.
 * Each record must be read with the same type it was written with.
 */
package component;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class gameData {
    /**
     * Number of slots made in a new store. RMS numbers a new store's records from 1, so the valid
     * IDs are 1 to 21.
     */
    private static int recordCount = 21;
    private static RecordStore recordStore;

    private gameData() {
    }

    public static void initializeScores() {
        try {
            recordStore = RecordStore.openRecordStore("d3_3d_data", true);
            // An existing store is kept as it is, so raising recordCount adds no slots to a store
            // made earlier.
            if (recordStore.getNumRecords() > 0) {
                return;
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
            // Without a store nothing is saved, and reads give their empty values.
            return;
        }

        // record store is not found ,it'll initialized ...
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        byte[] EncodedRecord;

        try {
            try {
                // Each placeholder is a zero short followed by a UTF string, and getString reads
                // that zero short as the string's length.
                dataOutputStream.writeShort(0);
                dataOutputStream.writeUTF("");

                EncodedRecord = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
            } catch (IOException ex) {
                // Wrapping the IOException lets the single outer catch abandon the whole
                // initialization.
                throw new RecordStoreException();
            }

            // record store initialization ...
            for (int e = 0; e < recordCount; e++) {
                recordStore.addRecord(EncodedRecord, 0, EncodedRecord.length);
            }

            // recordStore is already open at this point, so saveData does not call back into
            // initializeScores.
            saveData(14, 1);
        } catch (RecordStoreException recordStoreException) {
        }
    }

    public static void saveData(int _RID, int number) {
        byte[] EncodedRecord;
        try {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

                // writeInt writes 4 big-endian bytes, which replace the whole record.
                dataOutputStream.writeInt(number);
                EncodedRecord = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
            } catch (IOException ioe) {
                throw new RecordStoreException();
            }

            // Opens the store lazily. On a fresh store this also runs the placeholder fill before
            // the write.
            if (recordStore == null) initializeScores();
            // Any failure, including an ID that does not exist or a store that cannot be opened,
            // is swallowed and the value is simply not stored.
            if (recordStore != null) recordStore.setRecord(_RID, EncodedRecord, 0, EncodedRecord.length);
        } catch (RecordStoreException ex) {
        }
    }

    public static void saveData(int _RID, String text) {
        byte[] EncodedRecord;
        try {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

                dataOutputStream.writeUTF(text);
                EncodedRecord = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
            } catch (IOException ex) {
                throw new RecordStoreException();
            }

            if (recordStore == null) initializeScores();
            if (recordStore != null) recordStore.setRecord(_RID, EncodedRecord, 0, EncodedRecord.length);
        } catch (RecordStoreException ex) {
        }
    }

    public static int getData(int _RID) {
        byte[] b;
        int i = 0;

        try {
            // Does not open the store, so a null handle or a missing record leaves the result 0. A
            // record shorter than 4 bytes makes readInt throw, which also leaves 0.
            b = recordStore == null ? null : recordStore.getRecord(_RID);
            if (b != null) {
                try {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

                    i = dataInputStream.readInt();
                    dataInputStream.close();
                } catch (IOException ioe) {
                }
            }
        } catch (RecordStoreException ex) {
        }
        return i;
    }

    public static String getString(int _RID) {
        byte[] b;
        String str = "";

        try {
            // A missing store, a missing record or unreadable bytes all leave str at its initial
            // value.
            b = recordStore == null ? null : recordStore.getRecord(_RID);
            if (b != null) {
                try {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(b);
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);

                    str = dataInputStream.readUTF();
                    dataInputStream.close();
                } catch (IOException ioe) {
                }
            }
        } catch (RecordStoreException ex) {
        }
        return str;
    }
}
