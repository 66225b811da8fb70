/*
 * Shows a floating power button in a system overlay window, and tapping it locks the device
 * through LockNow. showButton builds the window from the color, position, size and alpha kept in
 * Preferences. A long press opens a second overlay panel whose controls move, recolor, resize and
 * fade the button. Each of those changes goes to the shared window params or the button image and
 * is saved back to Preferences. hideButton removes both windows, and updateButton re-applies the
 * stored settings to a button that is already showing.
 */
package com.brimeza.turnoffscreen.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.brimeza.turnoffscreen.R;

/**
 * One instance is the listener for both overlay windows, so every handler tells its source apart
 * by view id.
 */
public class ButtonTurnOff implements View.OnLongClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private Context ctx = null;
    private View buttonView = null;
    private View moveView = null;
    /**
     * Set only in showButton; showMove and hideMove rely on it, and they can only be reached after
     * the button window exists.
     */
    private WindowManager wm = null;
    private ImageView btTurnOff = null;
    private SeekBar alphaValue = null;
    /**
     * Window params of the button, shared by setPosition, saveParam and the move handlers in
     * onClick; x and y are the stored position.
     */
    private WindowManager.LayoutParams params = null;
    private WindowManager.LayoutParams moveParams = null;
    /**
     * Cleared while the move panel is open, so taps on the button do not lock the screen; hideMove
     * sets it back.
     */
    private boolean btEnabled = true;

    public ButtonTurnOff(Context ctx) {
        this.ctx = ctx;
    }

    public void showButton() {
        if (buttonView == null) {
            // Runs once, because the flag is set first: it forces the button on and stores white,
            // alpha 100 and portrait position (0, 0). The landscape position is left as it was.
            if (!Preferences.getPreferenceUpdate210(ctx)) {
                Preferences.setPreferenceUpdate210(ctx, true);
                Preferences.setPreferenceOnTopButton(ctx, true);
                Preferences.setPreferenceColor(ctx, COLORS.WHITE.getColor());
                Preferences.setPreferenceAlpha(ctx, 100);
                Preferences.setPreferenceParamX(ctx, 0);
                Preferences.setPreferenceParamY(ctx, 0);
            }
            // If either check fails, buttonView stays null and the next call tries again.
            if (Preferences.getPreferenceOnTopButton(ctx) && CodeUtils.isTimeToDemo(ctx)) {
                // FLAG_NOT_TOUCH_MODAL lets touches outside the small window reach the apps below,
                // and FLAG_NOT_FOCUSABLE keeps the overlay from taking key input.
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                buttonView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.button, null);
                btTurnOff = buttonView.findViewById(R.id.btTurnOff);
                btTurnOff.setOnLongClickListener(this);
                btTurnOff.setOnClickListener(this);
                // Runs before addView so that params already has its gravity and stored position
                // when the window is added.
                configureButton();
                wm.addView(buttonView, params);
            }
        }
    }

    /**
     * The moveView null check stops repeated long presses from stacking a second panel.
     */
    private void showMove() {
        if (moveView == null) {
            moveParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            moveView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.move, null);
            wm.addView(moveView, moveParams);
            moveView.findViewById(R.id.btDown).setOnClickListener(this);
            moveView.findViewById(R.id.btUp).setOnClickListener(this);
            moveView.findViewById(R.id.btLeft).setOnClickListener(this);
            moveView.findViewById(R.id.btRight).setOnClickListener(this);
            moveView.findViewById(R.id.btHide).setOnClickListener(this);
            moveView.findViewById(R.id.btBlack).setOnClickListener(this);
            moveView.findViewById(R.id.btWhite).setOnClickListener(this);
            moveView.findViewById(R.id.btRed).setOnClickListener(this);
            moveView.findViewById(R.id.btBlue).setOnClickListener(this);
            moveView.findViewById(R.id.btGreen).setOnClickListener(this);
            moveView.findViewById(R.id.btOrange).setOnClickListener(this);
            alphaValue = moveView.findViewById(R.id.alphaValue);
            ToggleButton btSize = moveView.findViewById(R.id.btSize);
            btSize.setOnCheckedChangeListener(this);
            // The listener is attached first, so restoring the stored state can call
            // onCheckedChanged, which only re-applies and re-saves the same size.
            btSize.setChecked(Preferences.getPreferenceSize(ctx));
            alphaValue.setOnSeekBarChangeListener(this);
            // This can call onProgressChanged, which rebuilds the faded bitmap and saves the same
            // alpha again.
            alphaValue.setProgress(Preferences.getPreferenceAlpha(ctx));
        }
    }

    public void hideButton() {
        if (buttonView != null) {
            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).removeView(buttonView);
            buttonView = null;
        }
        // The move panel goes with the button, as its Hide button would close it.
        hideMove();
    }

    /**
     * btEnabled is reset even when no panel was open, so taps on the button lock the screen again
     * after any hide.
     */
    private void hideMove() {
        if (moveView != null) {
            wm.removeView(moveView);
        }
        moveView = null;
        btEnabled = true;
    }

    /**
     * Order matters here. setColorButton puts in the full-opacity drawable, and setAlphaButton
     * then replaces it with the faded bitmap. setPosition only writes params, so the caller must
     * hand params to addView or updateViewLayout.
     */
    private void configureButton() {
        if (buttonView != null) {
            COLORS color = COLORS.BLACK.getColor(Preferences.getPreferenceColor(ctx));
            setColorButton(color);
            setPosition();
            setSizeButton(Preferences.getPreferenceSize(ctx));
            setAlphaButton(Preferences.getPreferenceAlpha(ctx));
            animationButton();
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so lifting the finger can still deliver
     * onClick. Clearing btEnabled afterwards makes that click and any later taps do nothing until
     * the panel is hidden.
     */
    @Override
    public boolean onLongClick(View v) {
        showMove();
        btEnabled = false;
        return false;
    }

    @Override
    public void onClick(View v) {
        // When isTimeToDemo is false, the tap removes the button and resets the notification
        // instead of locking.
        if (v.getId() == R.id.btTurnOff) {
            if (btEnabled) {
                if (CodeUtils.isTimeToDemo(ctx)) {
                    runTurnOffScreen(ctx);
                } else {
                    hideButton();
                    CodeUtils.resetNotification(ctx);
                }
            }
        } else if (v.getId() == R.id.btHide) {
            // Shakes the button to show where it is as the panel closes.
            animationButton();
            hideMove();
        } else {
            // Each arrow moves the window 25 pixels. For example, y = 0 becomes 25 after Down, and
            // x = 0 becomes -25 after Left.
            if (buttonView != null) {
                if (v.getId() == R.id.btDown) {
                    params.y = params.y + 25;
                    saveParam();
                } else if (v.getId() == R.id.btUp) {
                    params.y = params.y - 25;
                    saveParam();
                } else if (v.getId() == R.id.btLeft) {
                    params.x = params.x - 25;
                    saveParam();
                } else if (v.getId() == R.id.btRight) {
                    params.x = params.x + 25;
                    saveParam();
                } else if (v.getId() == R.id.btBlack) {
                    // setColorButton saves the new color, which setAlphaButton then reads to fade
                    // the new color's drawable at the stored alpha.
                    setColorButton(COLORS.BLACK);
                    setAlphaButton(Preferences.getPreferenceAlpha(ctx));
                } else if (v.getId() == R.id.btWhite) {
                    setColorButton(COLORS.WHITE);
                    setAlphaButton(Preferences.getPreferenceAlpha(ctx));
                } else if (v.getId() == R.id.btRed) {
                    setColorButton(COLORS.RED);
                    setAlphaButton(Preferences.getPreferenceAlpha(ctx));
                } else if (v.getId() == R.id.btBlue) {
                    setColorButton(COLORS.BLUE);
                    setAlphaButton(Preferences.getPreferenceAlpha(ctx));
                } else if (v.getId() == R.id.btGreen) {
                    setColorButton(COLORS.GREEN);
                    setAlphaButton(Preferences.getPreferenceAlpha(ctx));
                } else if (v.getId() == R.id.btOrange) {
                    setColorButton(COLORS.ORANGE);
                    setAlphaButton(Preferences.getPreferenceAlpha(ctx));
                }
            }
        }
    }


    /**
     * Positions are stored separately for portrait and landscape, matching the keys setPosition
     * reads for the current orientation.
     */
    private void saveParam() {
        wm.updateViewLayout(buttonView, params);
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Preferences.setPreferenceParamX(ctx, params.x);
            Preferences.setPreferenceParamY(ctx, params.y);
        } else {
            Preferences.setPreferenceParamXLand(ctx, params.x);
            Preferences.setPreferenceParamYLand(ctx, params.y);
        }
    }

    /**
     * The color code is saved even when no branch matches, and setAlphaButton later depends on
     * that saved value.
     */
    private void setColorButton(COLORS color) {
        if (color == COLORS.BLACK) {
            btTurnOff.setImageResource(R.drawable.ic_off_black);
        } else if (color == COLORS.WHITE) {
            btTurnOff.setImageResource(R.drawable.ic_off_white);
        } else if (color == COLORS.RED) {
            btTurnOff.setImageResource(R.drawable.ic_off_red);
        } else if (color == COLORS.BLUE) {
            btTurnOff.setImageResource(R.drawable.ic_off_blue);
        } else if (color == COLORS.GREEN) {
            btTurnOff.setImageResource(R.drawable.ic_off_green);
        } else if (color == COLORS.ORANGE) {
            btTurnOff.setImageResource(R.drawable.ic_off_orange);
        }
        Preferences.setPreferenceColor(ctx, color.getColor());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.btSize) {
            setSizeButton(isChecked);
            Preferences.setPreferenceSize(ctx, isChecked);
        }
    }

    /**
     * Converts dp to pixels. For example, a density of 2.0 gives 68 px when checked and 48 px
     * otherwise. The local params is the image's layout, not the window params.
     */
    private void setSizeButton(boolean isChecked) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams params = btTurnOff.getLayoutParams();
        int pixels = isChecked ? (int) (34 * scale) : (int) (24 * scale);
        params.height = pixels;
        params.width = pixels;
        btTurnOff.setLayoutParams(params);
    }

    private void animationButton() {
        Animation shake = AnimationUtils.loadAnimation(ctx, R.anim.shake);
        btTurnOff.startAnimation(shake);
    }

    private void runTurnOffScreen(Context ctx) {
        LockNow.goLockNow(ctx);
    }

    /**
     * Decodes the resource again on every call. Any pixel with alpha above 60 gets alphaValue as
     * its alpha, while fainter pixels keep theirs so the transparent background stays clear. For
     * example, 0xFF112233 at alphaValue 100 becomes 0x64112233, but a pixel with alpha 32 is left
     * unchanged.
     */
    public Bitmap updateAlphaImage(Context ctx, int alphaValue, int resource) {
        Bitmap myImage = BitmapFactory.decodeResource(ctx.getResources(), resource);
        final int m_width = myImage.getWidth();
        final int m_height = myImage.getHeight();
        int A, R, G, B;
        int[] pixels = new int[m_width * m_height];
        myImage.getPixels(pixels, 0, m_width, 0, 0, m_width, m_height);
        int index;
        for (int y = 0; y < m_height; ++y) {
            for (int x = 0; x < m_width; ++x) {
                index = y * m_width + x;
                // Get the A part of current pixel and shift it into 8 bit range
                A = (pixels[index] >> 24) & 0xff;
                R = (pixels[index] >> 16) & 0xff;
                G = (pixels[index] >> 8) & 0xff;
                B = pixels[index] & 0xff;
                if (A > 60) {
                    A = alphaValue;
                }
                // alphaValue is shifted in without masking, so it is taken as an 8-bit alpha.
                pixels[index] = (A << 24) | (R << 16) | (G << 8) | B;
            }
        }
        // Return a new bitmap built from the changed pixels
        return Bitmap.createBitmap(pixels, 0, m_width, m_width, m_height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The color comes from Preferences rather than the image, so setColorButton must have saved
     * the current color before this is called.
     */
    private void setAlphaButton(int progress) {
        COLORS color = COLORS.BLACK.getColor(Preferences.getPreferenceColor(ctx));
        if (color == COLORS.BLACK) {
            btTurnOff.setImageBitmap(updateAlphaImage(ctx, progress, R.drawable.ic_off_black));
        } else if (color == COLORS.WHITE) {
            btTurnOff.setImageBitmap(updateAlphaImage(ctx, progress, R.drawable.ic_off_white));
        } else if (color == COLORS.RED) {
            btTurnOff.setImageBitmap(updateAlphaImage(ctx, progress, R.drawable.ic_off_red));
        } else if (color == COLORS.BLUE) {
            btTurnOff.setImageBitmap(updateAlphaImage(ctx, progress, R.drawable.ic_off_blue));
        } else if (color == COLORS.GREEN) {
            btTurnOff.setImageBitmap(updateAlphaImage(ctx, progress, R.drawable.ic_off_green));
        } else if (color == COLORS.ORANGE) {
            btTurnOff.setImageBitmap(updateAlphaImage(ctx, progress, R.drawable.ic_off_orange));
        }
        Preferences.setPreferenceAlpha(ctx, progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every change, including ones set from code in showMove, and each run decodes a
        // new bitmap and saves the alpha.
        setAlphaButton(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Only a vertical gravity is set, and x and y come from the saved pair for the current
     * orientation.
     */
    private void setPosition() {
        params.gravity = Gravity.TOP;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.x = Preferences.getPreferenceParamX(ctx);
            params.y = Preferences.getPreferenceParamY(ctx);
        } else {
            params.x = Preferences.getPreferenceParamXLand(ctx);
            params.y = Preferences.getPreferenceParamYLand(ctx);
        }
    }

    /**
     * Re-reads every stored setting, including the position for the current orientation, and
     * pushes the resulting params to the showing window.
     */
    public void updateButton() {
        if (buttonView != null) {
            configureButton();
            wm.updateViewLayout(buttonView, params);
        }
    }

    /**
     * Maps the button colors to the integer codes 1 to 6 that Preferences stores.
     */
    private enum COLORS {
        BLACK(1), WHITE(2), RED(3), BLUE(4), GREEN(5), ORANGE(6);
        private int color = 0;

        COLORS(int color) {
            this.color = color;
        }

        public int getColor() {
            return this.color;
        }

        /**
         * An instance method, called here on BLACK, that turns a stored code back into a color.
         * Any unknown code, such as 0, gives BLACK.
         */
        public COLORS getColor(int color) {
            COLORS colors;
            switch (color) {
                case 1:
                    colors = BLACK;
                    break;
                case 2:
                    colors = WHITE;
                    break;
                case 3:
                    colors = RED;
                    break;
                case 4:
                    colors = BLUE;
                    break;
                case 5:
                    colors = GREEN;
                    break;
                case 6:
                    colors = ORANGE;
                    break;
                default:
                    colors = BLACK;
                    break;
            }
            return colors;
        }
    }
}
