/*
 * A message dialog with an optional title, icon, message text, custom content view and up to three
 * buttons. The constructor inflates ui_message_dialog and finds its child views. The setters only
 * store values, and show() applies them, wires the button clicks, sets the content view and shows
 * the dialog. Each button click runs the caller's listener if there is one, then dismisses the
 * dialog while bClickDissMiss is true. A divider line shows only when both buttons it separates
 * are visible.
 */
package com.pritania.app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritania.app.R;

public class MessDialog extends BaseDialog {
	private Button right;
	private Button center;
	private Button left;
	private View layout;
	private ImageView icon;
	private TextView title;
	private TextView text;
	private View mid_line;
	private View center_line;
	private View wrapperView;
	private Context mContext;
	private String sText;
	private Drawable icondrawable;
	private String sTitle;
	private String sRightText;
	private String sLeftText;
	private String sCenterText;
	private boolean bClickDissMiss = true;
	private boolean bCancelable = false;
	private View.OnClickListener mRightLsn;
	private View.OnClickListener mCenterLsn;
	private View.OnClickListener mLeftLsn;
	private int gravityMsg = Gravity.CENTER;
	private LinearLayout wrapper;

	public MessDialog(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		// This must run before setViews, which looks up the child views inside layout.
		setContextViews(R.layout.ui_message_dialog);
		setViews();
	}

	@Override
	public void setCancelable(boolean bCancelable) {
		// The flag is only stored here. show() passes it to Dialog.setCancelable, and it is false
		// unless set.
		this.bCancelable = bCancelable;
	}

	public void setClickDissMiss(boolean bClickDissMiss) {
		this.bClickDissMiss = bClickDissMiss;
	}

	public void setTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	public void setIcon(Drawable icondrawable) {
		this.icondrawable = icondrawable;
	}

	public void setMsgGravity(int gravityMsg){
		this.gravityMsg = gravityMsg;
	}
	
	public void setMsg(String sText) {
		this.sText = sText;
	}

	public void setWrapperView(View wrapperView) {
		this.wrapperView = wrapperView;
	}

	public void setRightText(String sRightText) {
		this.sRightText = sRightText;
	}

	public void setCenterText(String sCenterText) {
		this.sCenterText = sCenterText;
	}

	public void setLeftText(String sLeftText) {
		this.sLeftText = sLeftText;
	}

	/**
	 * 设置view
	 */
	public void setContextViews(int layoutId) {
		// No root is passed, so the inflated view has no parent until show() sets it as the
		// content view.
		layout = LayoutInflater.from(mContext).inflate(layoutId, null);
	}

	private void setViews() {
		mid_line = layout.findViewById(R.id.mid_line);
		center_line = layout.findViewById(R.id.center_line);
		icon = (ImageView) layout.findViewById(R.id.icon);
		text = (TextView) layout.findViewById(R.id.text);
		title = (TextView) layout.findViewById(R.id.title);
		right = (Button) layout.findViewById(R.id.right);
		center = (Button) layout.findViewById(R.id.center);
		left = (Button) layout.findViewById(R.id.left);
		wrapper = (LinearLayout) layout.findViewById(R.id.wrapper);
	}

	public void setOnRightListener(final View.OnClickListener mRightLsn) {
		this.mRightLsn = mRightLsn;
	}

	public void setOnCenterListener(final View.OnClickListener mCenterLsn) {
		this.mCenterLsn = mCenterLsn;
	}

	public void setOnLeftListener(final View.OnClickListener mLeftLsn) {
		this.mLeftLsn = mLeftLsn;
	}

	private void setListens() {
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (mLeftLsn != null) {
					mLeftLsn.onClick(arg0);
				}
				if (bClickDissMiss) {
					// The dialog is dismissed only after the caller's listener has run.
					dismiss();
				}
			}
		});

		center.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (mCenterLsn != null) {
					mCenterLsn.onClick(arg0);
				}
				if (bClickDissMiss) {
					dismiss();
				}
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (mRightLsn != null) {
					mRightLsn.onClick(arg0);
				}
				if (bClickDissMiss) {
					dismiss();
				}
			}
		});
	}

	@Override
	public void show() {
		super.setCancelable(bCancelable);
		// The click handlers are attached again on every show, so listeners set between shows take
		// effect.
		setListens();
		if (sTitle != null) {
			title.setText(sTitle);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}
		if (sText != null) {
			text.setText(sText);
			text.setVisibility(View.VISIBLE);
			text.setGravity(gravityMsg);
		} else {
			text.setVisibility(View.GONE);
		}

		// A button is made visible only when it has text. Otherwise it keeps the visibility it
		// already has from the layout or an earlier show.
		if (sRightText != null) {
			right.setVisibility(View.VISIBLE);
			right.setText(sRightText);
		}

		if (sCenterText != null) {
			center.setVisibility(View.VISIBLE);
			center.setText(sCenterText);
		}

		if (sLeftText != null) {
			left.setVisibility(View.VISIBLE);
			left.setText(sLeftText);
		}

		if (icondrawable != null) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(icondrawable);
		} else {
			icon.setVisibility(View.GONE);
		}

		if (wrapperView != null) {
			try {
				// The view is removed first, so showing the dialog again with the same wrapperView
				// doesn't add it twice. Any exception from the removal is ignored.
				wrapper.removeView(wrapperView);
			} catch (Exception e) {
			}
			wrapper.addView(wrapperView);
			wrapper.setVisibility(View.VISIBLE);
		} else {
			wrapper.setVisibility(View.GONE);
		}
		
		// Example: with left and center visible and right gone, center_line is shown and mid_line
		// is hidden.
		center_line.setVisibility(left.getVisibility()==View.VISIBLE
				&& center.getVisibility()==View.VISIBLE?View.VISIBLE:View.GONE);
		mid_line.setVisibility(left.getVisibility()==View.VISIBLE
				&& right.getVisibility()==View.VISIBLE?View.VISIBLE:View.GONE);

		// The same inflated layout is set as the content on every show.
		super.setContentView(layout);
		super.show();
	}
}
