/*
 * Connects a GameActivity to its layout: the constructor looks up eighteen views by resource id
 * and stores each one in a field of the activity, and unbind sets those fields back to null. Each
 * lookup uses Butter Knife's required-view helper, so a missing id or a view of the wrong class
 * fails while binding, not later when the field is used. The target reference marks whether the
 * fields are still bound.
 */
package com.taldabex.tapper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GameActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private GameActivity target;

  @UiThread
  public GameActivity_ViewBinding(GameActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActivity_ViewBinding(GameActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the failure message, so a failed lookup reports which
    // binding broke; the declared class must match the layout, e.g. R.id.ads must be an
    // ImageButton.
    target.refuseAdButton = Utils.findRequiredViewAsType(source, R.id.refuse_ad_button, "field 'refuseAdButton'", TextView.class);
    target.adButton = Utils.findRequiredViewAsType(source, R.id.ad_button, "field 'adButton'", Button.class);
    target.countdown = Utils.findRequiredViewAsType(source, R.id.countDown, "field 'countdown'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.pauseImageButton = Utils.findRequiredViewAsType(source, R.id.pause, "field 'pauseImageButton'", ImageButton.class);
    target.volumeImageButton = Utils.findRequiredViewAsType(source, R.id.volume, "field 'volumeImageButton'", ImageButton.class);
    target.adsImageButton = Utils.findRequiredViewAsType(source, R.id.ads, "field 'adsImageButton'", ImageButton.class);
    target.settingsImageButton = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settingsImageButton'", ImageButton.class);
    target.tapImageButton = Utils.findRequiredViewAsType(source, R.id.gameButton, "field 'tapImageButton'", ImageButton.class);
    target.superDuperButton = Utils.findRequiredViewAsType(source, R.id.push_me, "field 'superDuperButton'", Button.class);
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoImageView'", ImageView.class);
    target.ownScoreLinearLayout = Utils.findRequiredViewAsType(source, R.id.layoutOwnScore, "field 'ownScoreLinearLayout'", LinearLayout.class);
    target.worldScoreLinearLayout = Utils.findRequiredViewAsType(source, R.id.layoutWorldScore, "field 'worldScoreLinearLayout'", LinearLayout.class);
    target.scoreTextView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreTextView'", TextView.class);
    target.gameOverTextView = Utils.findRequiredViewAsType(source, R.id.gameOver, "field 'gameOverTextView'", TextView.class);
    target.ownScoreTextView = Utils.findRequiredViewAsType(source, R.id.countOwnScore, "field 'ownScoreTextView'", TextView.class);
    target.worldScoreTextView = Utils.findRequiredViewAsType(source, R.id.countWorldScore, "field 'worldScoreTextView'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'frameLayout'", FrameLayout.class);
  }

  /**
   * Subclasses that override this must call it, since only this method clears the fields below.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target field is cleared before any view is released, so a repeated call hits the check
    // and throws instead of running twice.
    GameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any code that reads these fields gets null.
    target.refuseAdButton = null;
    target.adButton = null;
    target.countdown = null;
    target.progressBar = null;
    target.pauseImageButton = null;
    target.volumeImageButton = null;
    target.adsImageButton = null;
    target.settingsImageButton = null;
    target.tapImageButton = null;
    target.superDuperButton = null;
    target.logoImageView = null;
    target.ownScoreLinearLayout = null;
    target.worldScoreLinearLayout = null;
    target.scoreTextView = null;
    target.gameOverTextView = null;
    target.ownScoreTextView = null;
    target.worldScoreTextView = null;
    target.frameLayout = null;
  }
}
