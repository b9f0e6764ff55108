/*
 * Carries an id and four integer flags, set once in the constructor and exposed only through
 * getters, so an instance does not change after creation.
 */
package com.ixdaren.magicalar.mvp.entity.model;

public class CheckModelSoldOut {

    private String id;

    private int locked;

    private int remove;

    private int is_fee;

    private int purchased;

    /**
     * Arguments follow field order (id, locked, remove, is_fee, purchased); all four flags are
     * plain ints, so passing two of them swapped still compiles.
     */
    public CheckModelSoldOut(String id, int locked, int remove, int is_fee, int purchased) {
        this.id = id;
        this.locked = locked;
        this.remove = remove;
        this.is_fee = is_fee;
        this.purchased = purchased;
    }

    public String getId() {
        return id;
    }

    public int getLocked() {
        return locked;
    }

    public int getRemove() {
        return remove;
    }

    public int getIs_fee() {
        return is_fee;
    }

    public int getPurchased() {
        return purchased;
    }
}
