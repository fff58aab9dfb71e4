/*
 * Holds the title and description texts and four integer image and icon values for the bridge
 * point screen. The constructor is private, so outside code creates an instance only through the
 * nested Builder. The builder collects values through chained setters, and build() passes all six
 * to the constructor. After that, the public setters can change any field. Every field is a String
 * or Integer, so a whole instance can be written through Java serialization.
 */
package com.zenvitec.buzzad.benefit.presentation.bridgepoint;

import java.io.Serializable;

/**
 * <p>
 *     Configuration of the texts and icons used for bridge point.
 * </p>
 *
 */
public final class BridgePointConfig implements Serializable {

  /**
   * Each field can be null. The builder leaves any value that was never set as null, and these
   * setters accept null, even for title and description, which the builder's own setters reject.
   */
  private String title;
  private String description;
  private Integer topImage;
  private Integer rewardIcon;
  private Integer highlightedRewardIcon;
  private Integer appCurrencyIcon;

  /**
   * Being private, this constructor can only be reached from outside through Builder.build().
   */
  private BridgePointConfig(String title, String description, Integer topImage,
      Integer rewardIcon, Integer highlightedRewardIcon, Integer appCurrencyIcon) {
    this.title = title;
    this.description = description;
    this.topImage = topImage;
    this.rewardIcon = rewardIcon;
    this.highlightedRewardIcon = highlightedRewardIcon;
    this.appCurrencyIcon = appCurrencyIcon;
  }

  public Integer getAppCurrencyIcon() {
    return appCurrencyIcon;
  }

  public String getDescription() {
    return description;
  }

  public Integer getHighlightedRewardIcon() {
    return highlightedRewardIcon;
  }

  public Integer getRewardIcon() {
    return rewardIcon;
  }

  public String getTitle() {
    return title;
  }

  public Integer getTopImage() {
    return topImage;
  }

  public void setAppCurrencyIcon(Integer appCurrencyIcon) {
    this.appCurrencyIcon = appCurrencyIcon;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setHighlightedRewardIcon(Integer highlightedRewardIcon) {
    this.highlightedRewardIcon = highlightedRewardIcon;
  }

  public void setRewardIcon(Integer rewardIcon) {
    this.rewardIcon = rewardIcon;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTopImage(Integer topImage) {
    this.topImage = topImage;
  }

  /**
   * Builder class for {@link BridgePointConfig}
   */
  public static final class Builder {

    /**
     * These start as null. An icon stays null only if its setter is never called, because each int
     * argument is boxed into an Integer.
     */
    private String title;
    private String description;
    private Integer topImage;
    private Integer rewardIcon;
    private Integer highlightedRewardIcon;
    private Integer appCurrencyIcon;

    /**
     * The parameter is a primitive int, so a caller cannot reset the icon to null through the
     * builder.
     */
    public Builder appCurrencyIcon(int appCurrencyIcon) {
      this.appCurrencyIcon = appCurrencyIcon;
      return this;
    }

    /**
     * Nothing is checked here, so a fresh builder produces a config with all six values null. Each
     * call makes a new instance, and later builder calls do not change configs that were already
     * built.
     */
    public BridgePointConfig build() {
      return new BridgePointConfig(title, description, topImage, rewardIcon, highlightedRewardIcon,
          appCurrencyIcon);
    }

    /**
     * Null is rejected with IllegalArgumentException, but an empty string is accepted.
     */
    public Builder description(String description) {
      if (description == null){
        throw new IllegalArgumentException("Description should not be null.");
      }
      this.description = description;
      return this;
    }

    public Builder highlightedRewardIcon(int highlightedRewardIcon) {
      this.highlightedRewardIcon = highlightedRewardIcon;
      return this;
    }

    public Builder rewardIcon(int rewardIcon) {
      this.rewardIcon = rewardIcon;
      return this;
    }

    /**
     * The same null check as for description applies; an empty title is still allowed.
     */
    public Builder title(String title) {
      if (title == null){
        throw new IllegalArgumentException("Title should not be null.");
      }
      this.title = title;
      return this;
    }

    public Builder topImage(int topImage) {
      this.topImage = topImage;
      return this;
    }
  }
}
