/*
 * Bundles a FaceActionUnityBytesInfo with two float arrays, an expression vector and Euler angles,
 * into one value. cloneNew copies both arrays element by element, keeping null as null.
 */
package com.sensetime.stmobile.model;

public class KeyPointsAvatarEuler {
    private FaceActionUnityBytesInfo KeyPoints;

    private float[]  AvatarExpression;
    private float[]  Euler;

    public KeyPointsAvatarEuler() {
    }

    /**
     * Stores all three references as given, with no copy, so the caller and this object share the
     * same arrays.
     */
    public KeyPointsAvatarEuler(FaceActionUnityBytesInfo keyPoints, float[] avatarExpression, float[] euler) {
        KeyPoints = keyPoints;
        AvatarExpression = avatarExpression;
        Euler = euler;
    }

    public FaceActionUnityBytesInfo getKeyPoints() {
        return KeyPoints;
    }

    public void setKeyPoints(FaceActionUnityBytesInfo keyPoints) {
        KeyPoints = keyPoints;
    }

    public float[] getAvatarExpression() {
        return AvatarExpression;
    }

    public void setAvatarExpression(float[] avatarExpression) {
        AvatarExpression = avatarExpression;
    }

    public float[] getEuler() {
        return Euler;
    }

    public void setEuler(float[] euler) {
        Euler = euler;
    }

    public KeyPointsAvatarEuler cloneNew()  {
        float[]  tempAvatarExpression=null;
        // An array is copied only when it is present; a null array stays null in the copy, and a
        // zero-length array becomes a new zero-length array.
        if(this.AvatarExpression != null) {
            tempAvatarExpression=new float[this.AvatarExpression.length];
            System.arraycopy(this.AvatarExpression, 0, tempAvatarExpression, 0,
                    this.AvatarExpression.length);
        }

        float[]  tempEuler=null;
        if(this.Euler != null) {
            tempEuler=new float[this.Euler.length];
            System.arraycopy(this.Euler, 0, tempEuler, 0, this.Euler.length);
        }


        return new KeyPointsAvatarEuler(null,tempAvatarExpression,tempEuler);
    }

}
