/*
 * A dialog that sets its window size as a fraction of the screen when it is shown. By default the
 * width is 0.8 of the display width, and a height ratio of 0 keeps the height from the theme. The
 * setters must be called before show(), because the ratios and gravity are applied only there.
 */
package com.pritania.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pritania.app.R;

public class BaseDialog extends Dialog {
	
	private double  nWidthPro = 0.8;
	private double  nHeightPro = 0;
	/**
	 * The default is CENTER. show() pushes only other values to the window.
	 */
	private int gravity = Gravity.CENTER;
	
	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public BaseDialog(Context context) {
		this(context, R.style.base_dialog);
	}

	public void setWidthPro(double nWidthPro) {
		this.nWidthPro = nWidthPro;
	}
	
	public void setHeightPro(double nHeightPro) {
		this.nHeightPro = nHeightPro;
	}
	
	public void setGravity(int gravity) {
		this.gravity = gravity;
	}
	
	@Override
	public void show() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (nWidthPro>0) {
			// Example: a display 1080 px wide times 0.8 gives 864 px, and the cast drops any
			// fraction.
			lp.width = (int) (dialogWindow.getWindowManager()
					.getDefaultDisplay().getWidth()*nWidthPro);
		}
		
		if (nHeightPro>0) {
			lp.height = (int) (dialogWindow.getWindowManager()
					.getDefaultDisplay().getHeight()*nHeightPro);
		}
		
		if (gravity!=Gravity.CENTER) {
			dialogWindow.setGravity(gravity);
		}
		
		dialogWindow.setAttributes(lp);
		super.show();
	}
}
