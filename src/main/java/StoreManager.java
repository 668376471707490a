/*
 * Keeps level progress and a high-score table in a record store as two records: record 1 holds the
 * raw level-progress bytes, and record 2 holds each score as an int, followed by all names joined
 * into one UTF string. loadStore fills the caller's arrays from those records, or writes initial
 * records when the store is empty. saveStore sorts the scores and overwrites both records. Each
 * public method opens and closes the store itself, and writeRecords relies on recordStore already
 * being open.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class StoreManager {

    private String storeName;
    private RecordStore recordStore;

    public StoreManager(String store) {
        storeName = store;
    }

    /**
     * Exchange sort in place that swaps names alongside scores so each pair stays together; equal
     * scores are never swapped, e.g. {5, 9, 5} becomes {9, 5, 5}.
     */
    public static void sortDescending(int[] numbers, String[] names) {
        //	Sort the scores highest first, keeping each name with its score
	    BomberCanvas.lastEvent = "Storage.recordOrder";
        int tempScore = 0;
        String tempName = null;

        for (byte m = 0; m < numbers.length; ++m) {
            for (int n = m + 1; n < numbers.length; ++n) {
                if (numbers[m] < numbers[n]) {
                    tempScore = numbers[m];
                    numbers[m] = numbers[n];
                    numbers[n] = tempScore;

                    tempName = names[m];
                    names[m] = names[n];
                    names[n] = tempName;
                }
            }
        }

    }



    /**
     * With addNew the two records are appended, which in a new empty store gives them IDs 1 and 2,
     * the IDs that loadStore reads; otherwise those two IDs are overwritten.
     */
    private void writeRecords(boolean addNew, byte[] levelProgress, String[] names, int[] numbers) {
        BomberCanvas.lastEvent = "Storage.initStore";
        try {
            //Prepare for the following change of recordstore
            byte[] lastRecord;

            String allNames = "";

            //write all scores, then all names joined into one string
            ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteArrayStream);
            for(int i = 0;i < numbers.length;i++)
            {
            	dataStream.writeInt(numbers[i]);
                 // Names are joined with no separator, so loadStore can only split them back by
                 // length.
                 allNames = allNames + names[i];
            }

            dataStream.writeUTF(allNames);
            lastRecord = byteArrayStream.toByteArray();
            if (addNew) {
                //add records that preliminary setting up
                recordStore.addRecord(levelProgress, 0, levelProgress.length);
                recordStore.addRecord(lastRecord, 0, lastRecord.length);

            } else {
                //set records
                //set the level progress first
                recordStore.setRecord(1, levelProgress, 0, levelProgress.length);
                //then the scores and names
                recordStore.setRecord(2, lastRecord, 0, lastRecord.length);
            }
        } catch (Exception e) {
            
            BomberCanvas.screenState = 8;
        }
    }

    public final void loadStore(byte[] levelProgress, String[] names, int[] numbers) {
        BomberCanvas.lastEvent = "Storage.readStore";
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            //check whether recordstore is empty
            if (recordStore.getNumRecords() != 0) {
                //read the level progress first, then the scores, then the names

                //READ RECORD 1
                byte[] bytes = recordStore.getRecord(1);
                // Copies exactly levelProgress.length bytes; a shorter stored record throws and is
                // caught below.
                System.arraycopy(bytes, 0, levelProgress, 0, levelProgress.length);

                //READ RECORD 2

                byte[] records = recordStore.getRecord(2);

                ByteArrayInputStream bais = new ByteArrayInputStream(records);
                DataInputStream dais = new DataInputStream(bais);
                for ( int i = 0 ; i < numbers.length ; i++){
                    numbers[i] = dais.readInt();
                }
              
                String allNames = dais.readUTF();

                // Each name is cut at offset i * len, where len is the length of the name already
                // in that slot, so all slots must share one length; e.g. names of length 3 take
                // characters 0-3, 3-6 and 6-9.
                for (byte i = 0; i < names.length; ++i) {
                    final int len = names[i].length();
                    names[i] = allNames.substring(i * len, i * len + len);
                }
                dais.close();
                dais = null;
                bais.close();
                bais = null;
            } else {
                //needs to add preliminary records to recordstore
                writeRecords(true, levelProgress, names, numbers);
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void saveStore(byte[] levelProgress, String[] names, int[] numbers) {
        BomberCanvas.lastEvent = "Storage.saveStore";
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            // Sorting happens before writing, so the stored table is always highest score first.
            sortDescending(numbers, names);
            writeRecords(false, levelProgress, names, numbers);
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            BomberCanvas.screenState = 8;
        }
    }
}
