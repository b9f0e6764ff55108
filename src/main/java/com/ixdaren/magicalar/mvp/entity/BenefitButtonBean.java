/*
 * Gson model for three strings under JSON keys "1x", "2x" and "3x". These keys are not valid Java
 * identifiers, so the fields use _$-prefixed names.
 */
package com.ixdaren.magicalar.mvp.entity;

import com.google.gson.annotations.SerializedName;

public class BenefitButtonBean {

    /**
     * SerializedName alone ties each field to its JSON key; renaming a field does not change the
     * mapping.
     */
    @SerializedName("1x")
    private String _$1x;
    @SerializedName("2x")
    private String _$2x;
    @SerializedName("3x")
    private String _$3x;

    public String get_$1x() {
        return _$1x;
    }

    public void set_$1x(String _$1x) {
        this._$1x = _$1x;
    }

    public String get_$2x() {
        return _$2x;
    }

    public void set_$2x(String _$2x) {
        this._$2x = _$2x;
    }

    public String get_$3x() {
        return _$3x;
    }

    public void set_$3x(String _$3x) {
        this._$3x = _$3x;
    }

    @Override
    public String toString() {
        return "BenefitButtonBean{" +
                "_$1x='" + _$1x + '\'' +
                ", _$2x='" + _$2x + '\'' +
                ", _$3x='" + _$3x + '\'' +
                '}';
    }
}
