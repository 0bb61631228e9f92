package com.zentafen;

import android.graphics.Bitmap;

/**
 * Represents a banner entry.
 */
public final class MatchBanner {
  /** Current match state. */
  public int matchState;

  /** Player count. */
  public int playerCount;

  /** Countdown for the current match. */
  public long leftTime;

  /** Match name. */
  public String matchName;

  /** Match start time. */
  public String startTimeText;

  /** Match reward. */
  public String rewardText;

  /** Match rank. */
  public String rankText;

  /** Match image. */
  public Bitmap picture;

  /**
   * Constructor for MatchBanner.
   * <p>
   * Initializes fields with default values.
   */
  public MatchBanner() {
    matchState = 0;
    playerCount = 0;
    leftTime = 0;

    matchName = null;
    startTimeText = null;
    rankText = null;
    rewardText = null;
    picture = null;
  }

  /**
   * Recycles resources.
   */
  public final void recycle() {
    // Text fields are cleared before the image checks, so they are gone even when no bitmap is
    // released.
    matchName = null;
    startTimeText = null;
    rankText = null;
    rewardText = null;
    /** Recycle the match image. */
    if (picture == null) {
      return;
    }
    // Recycling an already recycled bitmap is skipped; in that case the picture field still holds
    // it.
    if (picture.isRecycled()) {
      return;
    }

    // The bitmap is released at once and the reference is then dropped so it is not used again.
    picture.recycle();
    picture = null;
  }
}
