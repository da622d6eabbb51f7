/*
 * Binds notice rows from a database Cursor. The cursor must have the columns ID, title, author,
 * time, read and content. newView inflates a row and tags it with a holder. bindView fills that
 * holder from the cursor's current row. The title gets an unread or read icon, chosen by whether
 * read equals Notice.STATUS_NO_READ. getItem builds a full Notice from the row at a position,
 * including content, which bindView does not read.
 */
package com.zenrovel.neitong.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.zenrovel.jibangong.R;
import com.zenrovel.neitong.data.Notice;
import com.zenrovel.neitong.model.Utils;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class NoticeAdapter extends CursorAdapter {

	private LayoutInflater mLayoutInflater;

	/**
	 * Created once in the constructor and passed to Utils.stringTime for every row.
	 */
	private Calendar mCalendar;

	private Context mContext;

	/**
	 * Both icons are loaded and given bounds once, then shared by all rows. setCompoundDrawables
	 * needs bounds set or nothing is drawn.
	 */
	private Drawable blue_noread;
	private Drawable blue_read;

	public NoticeAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mLayoutInflater = LayoutInflater.from(context);
		mCalendar = Calendar.getInstance();
		mContext = context;
		Resources res = mContext.getResources();
		blue_noread = res.getDrawable(R.drawable.icon_notice);
		blue_read = res.getDrawable(R.drawable.icon_notice_read);
		blue_noread.setBounds(0, 0, blue_noread.getMinimumWidth(), blue_noread.getMinimumHeight());

		blue_read.setBounds(0, 0, blue_read.getMinimumWidth(), blue_read.getMinimumHeight());
	}

	@Override
	public Notice getItem(int position) {
		// CursorAdapter returns the cursor moved to that position. Anything else leaves the result
		// null.
		Object o = super.getItem(position);
		Notice notice = null;
		if (o != null && o instanceof Cursor) {
			Cursor c = (Cursor) o;
			notice = new Notice();

			// getColumnIndex returns -1 for a missing column, and reading index -1 throws, so the
			// query must select every column listed here.
			notice.ID = c.getString(c.getColumnIndex("ID"));
			notice.title = c.getString(c.getColumnIndex("title"));
			notice.from = c.getString(c.getColumnIndex("author"));
			notice.time = c.getLong(c.getColumnIndex("time"));
			notice.read = c.getInt(c.getColumnIndex("read"));
			notice.content = c.getString(c.getColumnIndex("content"));

		}
		return notice;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		try {
			// The tag was set in newView. Every view passed here comes from newView, so the cast
			// holds.
			HoldChild h = (HoldChild) view.getTag();
			Notice n = new Notice();

			n.ID = c.getString(c.getColumnIndex("ID"));
			n.title = c.getString(c.getColumnIndex("title"));
			n.from = c.getString(c.getColumnIndex("author"));
			n.time = c.getLong(c.getColumnIndex("time"));
			n.read = c.getInt(c.getColumnIndex("read"));


			h.name.setText(n.title);

			// A null author is shown as an empty source rather than being passed into the
			// formatted string.
			if (n.from == null) {	
				n.from = "";
			}	
			String from = mContext.getResources().getString(R.string.notice_source, n.from);
			h.from.setText(from);
			String time = Utils.stringTime(mCalendar, n.time);
			h.time.setText(time);

			// Only the exact STATUS_NO_READ value gets the unread icon. Any other read value shows
			// as read.
			if (n.read == Notice.STATUS_NO_READ) {
				h.name.setCompoundDrawables(blue_noread, null, null, null);

			} else {
				h.name.setCompoundDrawables(blue_read, null, null, null);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		HoldChild h = new HoldChild();

		View v = mLayoutInflater.inflate(R.layout.list_item_notice, null);
		h.name = (TextView) v.findViewById(R.id.name);
		h.from = (TextView) v.findViewById(R.id.from);
		h.time = (TextView) v.findViewById(R.id.time);
		v.setTag(h);
		return v;
	}

	private class HoldChild {
		TextView name;
		TextView from;
		TextView time;
	}
}
