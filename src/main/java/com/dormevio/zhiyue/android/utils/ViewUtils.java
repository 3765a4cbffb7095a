package com.dormevio.zhiyue.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

public class ViewUtils {

	/** The loading overlay of the activity's layout, the view with id loading_field. */
	public static View getLoadingField(Activity activity) {
		// The activity's layout must contain loading_field, since the helpers below use the result
		// without a null check.
		return activity.findViewById(R.id.loading_field);
	}

	public static void showLoadingField(Activity activity) {
		getLoadingField(activity).setVisibility(View.VISIBLE);
	}

	public static void hideLoadingField(Activity activity) {
		getLoadingField(activity).setVisibility(View.GONE);
	}

	/**
	 * The text view loading_text must sit inside the loading overlay.
	 */
	public static void setLoadingFieldText(Activity activity, int resId) {
		((TextView) getLoadingField(activity).findViewById(R.id.loading_text)).setText(resId);
	}

	/**
	 * Lets go of the image. The bitmap itself is not recycled, because it may still sit in the
	 * image fetcher's memory cache. A text card has no image view: null is left alone.
	 */
	public static void recycleImageView(ImageView imageView) {
		if (imageView == null)
			return;
		imageView.setImageDrawable(null);
		// Clears both the drawable and the background, so the view holds no reference to either.
		imageView.setBackgroundDrawable(null);
	}

	/**
	 * textView must not be null, unlike the image view above.
	 */
	public static void recycleTextView(TextView textView) {
		textView.setText(null);
	}

	/**
	 * Sizes a list inside a scroll view to the sum of its rows and dividers, so that it shows all
	 * of them.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Before layout the width is 0, so rows are measured without a width limit and wrapped
		// text may come out shorter than after layout.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.UNSPECIFIED;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A new view per row with no recycling, so each row is built once more just to measure
			// it.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers only sit between rows: 3 rows of 50 px with 2 px dividers give 150 + 2 * 2 =
		// 154.
		params.height = height + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** Width in pixels of text on one line at textSize pixels. */
	public static float getDesiredWidthOfTextView(float textSize, String text) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);
		// Uses a default paint, so the typeface of any particular TextView is not taken into
		// account.
		return paint.measureText(text);
	}

	/** The title cut with an ellipsis to fit width pixels in the text view's current font. */
	public static String getSplitedTitle(TextView textView, String title, float width) {
		// The title comes back unchanged when it already fits.
		return TextUtils.ellipsize(title, textView.getPaint(), width, TextUtils.TruncateAt.END).toString();
	}

	public static void showAlertDialog(Context context, int messageId, DialogInterface.OnClickListener listener) {
		// listener may be null; the OK button still dismisses the dialog.
		new AlertDialog.Builder(context).setMessage(messageId).setPositiveButton(R.string.btn_ok, listener).show();
	}
}
