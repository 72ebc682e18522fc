/*
 * Edit text that can take over the back key before the soft keyboard sees it. With
 * setKeyback(true), back key events are consumed in dispatchKeyEventPreIme and the key-up calls
 * the hosting Activity's onBackPressed, so back acts on the screen instead of only hiding the
 * keyboard; with the default false all keys pass through unchanged.
 */
package com.tortemex.news2.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class KeyBackEditText extends EditText
    {
    	public KeyBackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.initAttributes(context, attrs);	
    	}
    	
    	public KeyBackEditText(Context context, AttributeSet randomAttrs) {
            super(context, randomAttrs);
            this.initAttributes(context, randomAttrs);
        }

        public KeyBackEditText(Context context){
            super(context);
        }

        private void initAttributes(Context context, AttributeSet randomAttrs) {
            
        }
        private boolean keyBackEnabled = false;
        
        public void setKeyback(boolean val) {
        	keyBackEnabled = val;
        }

        @Override
        public boolean dispatchKeyEventPreIme(KeyEvent event) {
        	if (keyBackEnabled) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // The cast needs the context to be an Activity; any exception here is
                        // printed and swallowed.
                        try {
                            ((Activity) getContext()).onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Both down and up are consumed so neither reaches the IME.
                    return true;
                }
        	}
            return super.dispatchKeyEventPreIme(event);
        }
    }
