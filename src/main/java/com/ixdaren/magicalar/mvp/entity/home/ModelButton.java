/*
 * Describes a button by its label and an int image value, plus two flags that callers set and
 * read: one marks a new feature, the other a first click. toString prints all four values.
 */
package com.ixdaren.magicalar.mvp.entity.home;

public class ModelButton {

    private String buttonText;
    private int buttonImg;

    public ModelButton(){}

    /**
     * Both flags still start false here, because their field initializers run as part of every
     * constructor, this one included.
     */
    public ModelButton(String buttonText, int buttonImg){
        this.buttonText = buttonText;
        this.buttonImg = buttonImg;
    }



    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getButtonImg() {
        return buttonImg;
    }

    public void setButtonImg(int buttonImg) {
        this.buttonImg = buttonImg;
    }

    // 是否为新功能
    private boolean isNew = false;

    public boolean isNew() {
        return isNew;
    }

    /**
     * The setNew/isNew pair follows the JavaBean pattern for a boolean property, so tools that
     * expect that pattern see it as new.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }



    // 是否第一次点击
    private boolean isFirstClicked = false;

    public boolean isFirstClicked() {
        return isFirstClicked;
    }

    public void setFirstClicked(boolean firstClicked) {
        isFirstClicked = firstClicked;
    }



    @Override
    public String toString() {
        return "ModelButton{" +
                "buttonText='" + buttonText + '\'' +
                ", buttonImg=" + buttonImg +
                ", isNew=" + isNew +
                ", isFirstClicked=" + isFirstClicked +
                '}';
    }
}
