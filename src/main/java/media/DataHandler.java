package media;

import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Turns each row MediaLoader accepts into a result and keeps the results; MediaLoader returns
 * getDataResult() once the rows are read.
 */
public interface DataHandler<T> {
    ArrayList<T> getDataResult();

    T buildItem(Cursor cursor, ArrayList<String> projections, Uri uri, String displayName, String type,
                long size, long takenAt, long addedAt, String data, String relativePath);
}
