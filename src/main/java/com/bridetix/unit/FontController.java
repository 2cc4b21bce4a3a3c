/*
 * Applies one bundled font asset to views and shows toasts in it. The Typeface is loaded once from
 * the application context's assets and cached in a static field. setDialogText walks a view tree
 * and sets it on every TextView. showToast passes the resource text through uyghurJoin.AylanK
 * before display, then restyles the toast's view.
 */
package com.bridetix.unit;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetix.bayga.ContextUtil;

public class FontController {

	private static Typeface txtFnt;

	public static  Typeface getTypeface()
	{
		if(txtFnt == null)
		{
			txtFnt = Typeface.createFromAsset(ContextUtil.getInstance().getAssets(), "fonts/UKIJTUT.ttf");
		}
		return txtFnt;
	}


	public  static void setDialogText(View v)
    {
        // Recurses through nested groups; views that are neither groups nor TextViews are left
        // unchanged.
        if(v instanceof ViewGroup)
        {
            ViewGroup p = (ViewGroup) v;
            int k = p.getChildCount();
            for (int i = 0; i < k; i++) {
                View st = p.getChildAt(i);
                setDialogText(st);
            }
        }
        else if (v instanceof TextView)
        {
        	TextView tv = (TextView) v;
        	tv.setTypeface(getTypeface());
        	// set the gravity away and back so the text is laid out again
        	int grav = tv.getGravity();
        	tv.setGravity(Gravity.CENTER);
        	tv.setGravity(grav);
        }
        
    }

    public static void showToast(int resID){

    	Toast t =Toast.makeText(ContextUtil.getInstance(), uyghurJoin.AylanK(ContextUtil.getInstance().getString(resID)), Toast.LENGTH_SHORT);
    	t.show();
    	setDialogText(t.getView());

    }



}
