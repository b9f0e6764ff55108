/*
 * Holds a model's configuration as a plain data object: top-level scalar settings plus nested
 * entities for rotation, model type, light and actions. Every setter stores its argument and every
 * getter returns the stored value, with no validation, derivation or defaults. The nested entities
 * are non-static inner classes, so each one is created through, and tied to, an enclosing
 * instance. The whole graph implements Serializable, so serializing a ModelSecret writes its
 * nested entities with it.
 */
package com.ixdaren.magicalar.unity.model;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor or field initializer is declared, so a fresh instance has every float at 0 and
 * every String, entity and list at null until a setter runs.
 */
public class ModelSecret implements Serializable{


    /**
     * As a non-static inner class, each instance keeps a hidden reference to the ModelSecret that
     * created it. Construction therefore needs an outer instance, for example secret.new
     * Model_rotationEntity(), and serializing it also serializes that outer object.
     */
    public class Model_rotationEntity implements Serializable{

        private float x;
        /**
         * y is held as a String while x and z are floats, so getY returns text that readers must
         * convert themselves before combining it with the other two axes.
         */
        private String y;
        private float z;

        public void setX(float x) {
            this.x = x;
        }

        public void setY(String y) {
            this.y = y;
        }

        public void setZ(float z) {
            this.z = z;
        }

        public float getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public float getZ() {
            return z;
        }
    }

    /**
     * Every field here is a String, so callers receive each value as raw text and do any parsing
     * themselves.
     */
    public class Model_typeEntity implements Serializable{

        private String sub_model_type;
        private String model_type;
        private String model_param;
        private String animation_position;
        private String animation;

        public void setSub_model_type(String sub_model_type) {
            this.sub_model_type = sub_model_type;
        }

        public void setModel_type(String model_type) {
            this.model_type = model_type;
        }

        public void setModel_param(String model_param) {
            this.model_param = model_param;
        }

        public void setAnimation_position(String animation_position) {
            this.animation_position = animation_position;
        }

        public void setAnimation(String animation) {
            this.animation = animation;
        }

        public String getSub_model_type() {
            return sub_model_type;
        }

        public String getModel_type() {
            return model_type;
        }

        public String getModel_param() {
            return model_param;
        }

        public String getAnimation_position() {
            return animation_position;
        }

        public String getAnimation() {
            return animation;
        }
    }



    /**
     * Unlike Model_rotationEntity, all three coordinates here are floats; type is the only text
     * field.
     */
    public class LightEntity implements Serializable {

        private float x;
        private float y;
        private float z;
        private String type;


        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void setZ(float z) {
            this.z = z;
        }


        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZ() {
            return z;
        }

    }


    /**
     * Groups a default action with run, walk and other actions. The run and walk entities are
     * inner classes of this class, so they can only be created through an existing ActionsEntity.
     */
    public class ActionsEntity implements Serializable{

        private String defaultAction;
        /**
         * defaultAction_loop and defaultAction_autoplay are floats, not booleans, so an unset
         * value reads as 0.
         */
        private float defaultAction_loop;
        private float defaultAction_autoplay;
        private String defaultAction_image;
        private Run_actionEntity run_action;
        private Walk_actionEntity walk_action;
        /**
         * Stays null until setOther is called, because no empty list is created; callers must
         * check for null before iterating.
         */
        private List<OtherEntity> other;

        public void setDefaultAction_image(String defaultAction_image) {
            this.defaultAction_image = defaultAction_image;
        }

        public void setRun_action(Run_actionEntity run_action) {
            this.run_action = run_action;
        }

        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show up
         * through getOther.
         */
        public void setOther(List<OtherEntity> other) {
            this.other = other;
        }

        public void setWalk_action(Walk_actionEntity walk_action) {
            this.walk_action = walk_action;
        }

        public void setDefaultAction(String defaultAction) {
            this.defaultAction = defaultAction;
        }

        public void setDefaultAction_loop(float defaultAction_loop) {
            this.defaultAction_loop = defaultAction_loop;
        }

        public void setDefaultAction_autoplay(float defaultAction_autoplay) {
            this.defaultAction_autoplay = defaultAction_autoplay;
        }

        public String getDefaultAction_image() {
            return defaultAction_image;
        }

        public Run_actionEntity getRun_action() {
            return run_action;
        }

        /**
         * Returns the held list itself, so adding or removing entries through it changes this
         * object's state.
         */
        public List<OtherEntity> getOther() {
            return other;
        }

        public Walk_actionEntity getWalk_action() {
            return walk_action;
        }

        public String getDefaultAction() {
            return defaultAction;
        }

        public float getDefaultAction_loop() {
            return defaultAction_loop;
        }

        public float getDefaultAction_autoplay() {
            return defaultAction_autoplay;
        }
        /**
         * Nested two levels deep, so construction needs a ModelSecret and then an ActionsEntity,
         * e.g. secret.new ActionsEntity() followed by actions.new Walk_actionEntity().
         */
        public class Walk_actionEntity implements Serializable {

            private String name;
            private float speed;
            private String sound;

            public void setName(String name) {
                this.name = name;
            }

            public void setSpeed(float speed) {
                this.speed = speed;
            }

            public void setSound(String sound) {
                this.sound = sound;
            }

            public String getName() {
                return name;
            }

            public float getSpeed() {
                return speed;
            }

            public String getSound() {
                return sound;
            }
        }

        /**
         * Has the same three fields as Walk_actionEntity, but the two are distinct types, so a
         * value of one cannot be passed where the other is expected.
         */
        public class Run_actionEntity implements Serializable {

            private String name;
            private float speed;
            private String sound;

            public void setName(String name) {
                this.name = name;
            }

            public void setSpeed(float speed) {
                this.speed = speed;
            }

            public void setSound(String sound) {
                this.sound = sound;
            }

            public String getName() {
                return name;
            }

            public float getSpeed() {
                return speed;
            }

            public String getSound() {
                return sound;
            }
        }

        /**
         * One entry of the other list; it has a float loop and an image but no speed, unlike the
         * run and walk entries.
         */
        public class OtherEntity implements Serializable {

            private String name;
            private String sound;
            private float loop;
            private String image;

            public void setName(String name) {
                this.name = name;
            }

            public void setSound(String sound) {
                this.sound = sound;
            }

            public void setLoop(float loop) {
                this.loop = loop;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getName() {
                return name;
            }

            public String getSound() {
                return sound;
            }

            public float getLoop() {
                return loop;
            }

            public String getImage() {
                return image;
            }
        }


    }

    /**
     * name and model_name are separate fields with separate setters; setting one leaves the other
     * unchanged.
     */
    private String name;
    /**
     * errCode is a float, so an unset code reads as 0.0 and integer codes passed to setErrCode are
     * widened to float.
     */
    private float errCode;
    private String model_name;
    /**
     * setScale and setMin_scale each accept any value, and neither checks the other.
     */
    private float scale;
    private float min_scale;
    /**
     * can_scale, need_ground, is_effects, bg_music_autoplay and bg_music_loop are floats rather
     * than booleans; an unset one reads as 0.
     */
    private float can_scale;
    private float need_ground;
    private float shadow_length;
    private float shadow_width;
    /**
     * Holds a Model_typeEntity, so getModel_type on this class returns the entity, while the
     * String of the same name lives inside it.
     */
    private Model_typeEntity model_type;
    private float human_bone;
    private String eye_node;
    private String model_color;
    private float bg_music_autoplay;
    private String bg_music;
    private float bg_music_loop;
    private float is_effects;
    /**
     * light, actions and model_rotation are null until their setters run, so a chained read such
     * as getLight().getX() throws NullPointerException on a fresh instance.
     */
    private LightEntity light;
    private ActionsEntity actions;
    private Model_rotationEntity model_rotation;
    private float default_distance;
    /**
     * secret_begin, secret_len and secret_key are floats that are set and read like the other
     * fields; this class does no computation with them.
     */
    private float secret_begin;
    private float secret_len;
    private float secret_key;




    /**
     * Like every setter below, assigns the argument without checks, so null and any float,
     * including NaN, are accepted as given.
     */
    public void setEye_node(String eye_node) {
        this.eye_node = eye_node;
    }

    public void setShadow_width(float shadow_width) {
        this.shadow_width = shadow_width;
    }

    public void setHuman_bone(float human_bone) {
        this.human_bone = human_bone;
    }

    public void setBg_music(String bg_music) {
        this.bg_music = bg_music;
    }

    public void setModel_color(String model_color) {
        this.model_color = model_color;
    }

    public void setModel_rotation(Model_rotationEntity model_rotation) {
        this.model_rotation = model_rotation;
    }

    public void setBg_music_loop(float bg_music_loop) {
        this.bg_music_loop = bg_music_loop;
    }

    /**
     * Setting secret_len does not touch secret_begin or secret_key; each of the three must be set
     * on its own.
     */
    public void setSecret_len(float secret_len) {
        this.secret_len = secret_len;
    }

    public void setModel_type(Model_typeEntity model_type) {
        this.model_type = model_type;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setDefault_distance(float default_distance) {
        this.default_distance = default_distance;
    }

    public void setCan_scale(float can_scale) {
        this.can_scale = can_scale;
    }

    public void setIs_effects(float is_effects) {
        this.is_effects = is_effects;
    }

    public void setShadow_length(float shadow_length) {
        this.shadow_length = shadow_length;
    }

    public void setSecret_key(float secret_key) {
        this.secret_key = secret_key;
    }

    public void setNeed_ground(float need_ground) {
        this.need_ground = need_ground;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setLight(LightEntity light) {
        this.light = light;
    }

    public void setMin_scale(float min_scale) {
        this.min_scale = min_scale;
    }

    /**
     * Any float is stored as given, including fractional values, since no range check or rounding
     * is applied.
     */
    public void setErrCode(float errCode) {
        this.errCode = errCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecret_begin(float secret_begin) {
        this.secret_begin = secret_begin;
    }

    public void setActions(ActionsEntity actions) {
        this.actions = actions;
    }

    public void setBg_music_autoplay(float bg_music_autoplay) {
        this.bg_music_autoplay = bg_music_autoplay;
    }

    public String getEye_node() {
        return eye_node;
    }

    public float getShadow_width() {
        return shadow_width;
    }

    public float getHuman_bone() {
        return human_bone;
    }

    public String getBg_music() {
        return bg_music;
    }

    public String getModel_color() {
        return model_color;
    }

    /**
     * Returns the held entity itself, so a change made through it, such as setY, alters this
     * object's rotation.
     */
    public Model_rotationEntity getModel_rotation() {
        return model_rotation;
    }

    public float getBg_music_loop() {
        return bg_music_loop;
    }

    public float getSecret_len() {
        return secret_len;
    }

    public Model_typeEntity getModel_type() {
        return model_type;
    }

    public float getScale() {
        return scale;
    }

    public float getDefault_distance() {
        return default_distance;
    }

    public float getCan_scale() {
        return can_scale;
    }

    public float getIs_effects() {
        return is_effects;
    }

    public float getShadow_length() {
        return shadow_length;
    }

    /**
     * Returns 0.0 if setSecret_key was never called, since the field has no initializer.
     */
    public float getSecret_key() {
        return secret_key;
    }

    public float getNeed_ground() {
        return need_ground;
    }

    public String getModel_name() {
        return model_name;
    }

    public LightEntity getLight() {
        return light;
    }

    public float getMin_scale() {
        return min_scale;
    }

    public float getErrCode() {
        return errCode;
    }

    public String getName() {
        return name;
    }

    public float getSecret_begin() {
        return secret_begin;
    }

    /**
     * Returns the same ActionsEntity instance that was set, not a copy, so its nested actions and
     * list are shared with the caller.
     */
    public ActionsEntity getActions() {
        return actions;
    }

    public float getBg_music_autoplay() {
        return bg_music_autoplay;
    }
}
