/*
 * Holds one model's detail record, together with its author, scene flags, type, guide videos,
 * comments and action settings, as bound from a JSON object by Gson through the @SerializedName
 * keys. Gson builds the whole object graph in one pass: each JSON object key fills the field whose
 * annotation names it, and each nested JSON object becomes one of the static nested bean classes.
 * After that, callers read the graph through getters, and setters simply overwrite single fields.
 * There is no validation or derived state; toString is the only method that does more than return
 * or store one field. Every class in the graph implements Serializable, so the whole tree can be
 * written with Java serialization as one unit.
 */
package com.ixdaren.magicalar.mvp.entity.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 模型详情评论bean
 */

public class ModelInfoCommentBean implements Serializable {
     /**
      * The annotation string, not the Java field name, decides which JSON key is read. A key
      * missing from the JSON leaves the Java default: null for String, bean and List fields, and 0
      * for int fields.
      */
     @SerializedName("id")
     private String id;
     @SerializedName("name")
     private String name;
     @SerializedName("mini_name")
     private String mini_name;
     /**
      * Filled from the nested "actions" object, or null when that key is absent. A chain such as
      * getActions().getWalk_action() therefore needs a null check at each step.
      */
     @SerializedName("actions")
     private ActionsBean actions;
     @SerializedName("model_name")
     private String model_name;
     @SerializedName("imgUrl")
     private String imgUrl;
     @SerializedName("url")
     private String url;
     /**
      * As with every int field in this graph, Gson reads a JSON number into it exactly. A
      * fractional value, or one outside the 32-bit int range, makes the whole parse fail rather
      * than being rounded or clipped.
      */
     @SerializedName("size")
     private int size;
     @SerializedName("comment_num")
     private int comment_num;
     @SerializedName("download_num")
     private int download_num;
     @SerializedName("like_num")
     private int like_num;
     @SerializedName("bg_music")
     private String bg_music;
     @SerializedName("need_ground")
     private int need_ground;
     @SerializedName("author")
     private AuthorBean author;
     @SerializedName("show_info")
     private int show_info;
     @SerializedName("brief")
     private String brief;
     /**
      * The JSON key "scene" binds to a field named sceneBean. Only a getter exists for it, and
      * toString labels it "sceneBean=", so the key and the label in log output differ.
      */
     @SerializedName("scene")
     private SceneBean sceneBean;
     @SerializedName("model_type")
     private ModelTypeBean model_type;
     /**
      * Elements of these wildcard lists have no declared type, so Gson fills them with its generic
      * objects: maps for JSON objects, plus strings and numbers. Code that reads them must cast to
      * those types.
      */
     @SerializedName("related_video")
     private List<?> related_video;
     @SerializedName("related_model")
     private List<?> related_model;
     /**
      * The list keeps the order of the JSON array. An empty array yields an empty list, but an
      * absent key yields null, so callers must check for both cases.
      */
     @SerializedName("comment")
     private List<CommentBean> comment;
     @SerializedName("guide_video")
     private List<GuideVideo> guide_video;




     /**
      * The compatible_version_* fields are Strings while ios_version and android_version are ints,
      * so a value from one pair cannot be compared with the other without conversion. No method
      * here relates them.
      */
     @SerializedName("compatible_version_ios")
     private String compatible_version_ios;
     @SerializedName("compatible_version_android")
     private String compatible_version_android;
     @SerializedName("ios_version")
     private int ios_version;
     @SerializedName("android_version")
     private int android_version;
     @SerializedName("version_supported")
     private int version_supported;
     /**
      * These int flags are stored exactly as received, whatever the number. Nothing in this class
      * limits them to particular values or derives one from another.
      */
     @SerializedName("locked")
     private int locked;
     @SerializedName("is_fee")
     private int is_fee;
     @SerializedName("is_member")
     private int is_member;
     @SerializedName("purchased")
     private int purchased;
     @SerializedName("exchange_points")
     private int exchange_points;
     @SerializedName("reward_points")
     private RewardPointBean reward_points;
     @SerializedName("fee")
     private List<FeesBean> fee;
     /**
      * Declared after the other fields and left out of toString, so its value never appears in the
      * logged text of this bean.
      */
     @SerializedName("user_points")
     private  int user_points;


     public int getUser_points() {
          return user_points;
     }

     public void setUser_points(int user_points) {
          this.user_points = user_points;
     }


     public String getId() {
          return id;
     }

     public void setId(String id) {
          this.id = id;
     }

     public String getName() {
          return name;
     }

     public void setName(String name) {
          this.name = name;
     }

     public String getMini_name() {
          return mini_name;
     }

     public void setMini_name(String mini_name) {
          this.mini_name = mini_name;
     }

     public ActionsBean getActions() {
          return actions;
     }

     public void setActions(ActionsBean actions) {
          this.actions = actions;
     }

     public String getModel_name() {
          return model_name;
     }

     public void setModel_name(String model_name) {
          this.model_name = model_name;
     }

     public String getImgUrl() {
          return imgUrl;
     }

     public void setImgUrl(String imgUrl) {
          this.imgUrl = imgUrl;
     }

     public String getUrl() {
          return url;
     }

     public void setUrl(String url) {
          this.url = url;
     }

     public int getSize() {
          return size;
     }

     public void setSize(int size) {
          this.size = size;
     }

     public int getComment_num() {
          return comment_num;
     }

     public void setComment_num(int comment_num) {
          this.comment_num = comment_num;
     }

     public int getDownload_num() {
          return download_num;
     }

     public void setDownload_num(int download_num) {
          this.download_num = download_num;
     }

     public int getLike_num() {
          return like_num;
     }

     public void setLike_num(int like_num) {
          this.like_num = like_num;
     }

     public String getBg_music() {
          return bg_music;
     }

     public void setBg_music(String bg_music) {
          this.bg_music = bg_music;
     }

     public int getNeed_ground() {
          return need_ground;
     }

     public void setNeed_ground(int need_ground) {
          this.need_ground = need_ground;
     }

     public AuthorBean getAuthor() {
          return author;
     }

     public void setAuthor(AuthorBean author) {
          this.author = author;
     }

     public int getShow_info() {
          return show_info;
     }

     public void setShow_info(int show_info) {
          this.show_info = show_info;
     }

     public String getBrief() {
          return brief;
     }

     public void setBrief(String brief) {
          this.brief = brief;
     }

     public ModelTypeBean getModel_type() {
          return model_type;
     }

     public void setModel_type(ModelTypeBean model_type) {
          this.model_type = model_type;
     }

     public List<?> getRelated_video() {
          return related_video;
     }

     public void setRelated_video(List<?> related_video) {
          this.related_video = related_video;
     }

     public List<?> getRelated_model() {
          return related_model;
     }

     public void setRelated_model(List<?> related_model) {
          this.related_model = related_model;
     }

     /**
      * Returns the stored list itself, not a copy. Adding to or removing from the result changes
      * this bean's comment list.
      */
     public List<CommentBean> getComment() {
          return comment;
     }

     public void setComment(List<CommentBean> comment) {
          this.comment = comment;
     }

     public List<GuideVideo> getGuide_video() {
          return guide_video;
     }

     public void setGuide_video(List<GuideVideo> guide_video) {
          this.guide_video = guide_video;
     }


     /**
      * Holds four strings. For each of them, a JSON number or boolean is read as its text, while a
      * JSON object or array at that key makes Gson's parse fail. Any structure inside model_param
      * or animation has to be parsed by the caller.
      */
     public static class ModelTypeBean implements Serializable{

          @SerializedName("model_type")
          private String model_type;
          @SerializedName("sub_model_type")
          private String sub_model_type;
          @SerializedName("model_param")
          private String model_param;
          @SerializedName("animation")
          private String animation;

          public String getModel_type() {
               return model_type;
          }

          public void setModel_type(String model_type) {
               this.model_type = model_type;
          }

          public String getSub_model_type() {
               return sub_model_type;
          }

          public void setSub_model_type(String sub_model_type) {
               this.sub_model_type = sub_model_type;
          }

          public String getModel_param() {
               return model_param;
          }

          public void setModel_param(String model_param) {
               this.model_param = model_param;
          }

          public String getAnimation() {
               return animation;
          }

          public void setAnimation(String animation) {
               this.animation = animation;
          }

          /**
           * Strings are wrapped in single quotes and nulls print as the word null. For example,
           * model_type "a" with the other fields absent gives ModelTypeBean{model_type='a',
           * sub_model_type='null', model_param='null', animation='null'}.
           */
          @Override
          public String toString() {
               return "ModelTypeBean{" +
                       "model_type='" + model_type + '\'' +
                       ", sub_model_type='" + sub_model_type + '\'' +
                       ", model_param='" + model_param + '\'' +
                       ", animation='" + animation + '\'' +
                       '}';
          }
     }

     /**
      * Describes one guide video entry in the guide_video array: a display name, a cover, a video
      * address, the cover size and a duration. All values arrive from JSON, and none are computed
      * here.
      */
     public static class GuideVideo implements Serializable{
          @SerializedName("name")
          private String name;
          @SerializedName("gif_cover")
          private String gif_cover;
          @SerializedName("videoURL")
          private String videoURL;
          /**
           * cover_w and cover_h are separate ints that default to 0 when their keys are absent. A
           * caller that computes cover_h / cover_w must guard against zero, because integer
           * division by 0 throws ArithmeticException.
           */
          @SerializedName("cover_w")
          private int cover_w;
          @SerializedName("cover_h")
          private int cover_h;
          /**
           * Stored as a plain int. Nothing in this class fixes its unit or its range.
           */
          @SerializedName("duration")
          private int duration;

          public String getName() {
               return name;
          }

          public void setName(String name) {
               this.name = name;
          }

          public String getGif_cover() {
               return gif_cover;
          }

          public void setGif_cover(String gif_cover) {
               this.gif_cover = gif_cover;
          }

          public String getVideoURL() {
               return videoURL;
          }

          public void setVideoURL(String videoURL) {
               this.videoURL = videoURL;
          }

          public int getCover_w() {
               return cover_w;
          }

          public void setCover_w(int cover_w) {
               this.cover_w = cover_w;
          }

          public int getCover_h() {
               return cover_h;
          }

          public void setCover_h(int cover_h) {
               this.cover_h = cover_h;
          }

          public int getDuration() {
               return duration;
          }

          public void setDuration(int duration) {
               this.duration = duration;
          }

          @Override
          public String toString() {
               return "GuideVideo{" +
                       "name='" + name + '\'' +
                       ", gif_cover='" + gif_cover + '\'' +
                       ", videoURL='" + videoURL + '\'' +
                       ", cover_w=" + cover_w +
                       ", cover_h=" + cover_h +
                       ", duration=" + duration +
                       '}';
          }
     }

     /**
      * One entry of the comment array: ids and display data of the commenter, the text, an int
      * logdate and a nested, untyped subcont list.
      */
     public static class CommentBean implements Serializable{
          @SerializedName("id")
          private String id;
          @SerializedName("userId")
          private String userId;
          @SerializedName("nickname")
          private String nickname;
          @SerializedName("avatar")
          private String avatar;
          @SerializedName("content")
          private String content;
          /**
           * Held in a 32-bit int, so a JSON number that does not fit an int makes the parse fail
           * instead of being truncated.
           */
          @SerializedName("logdate")
          private int logdate;
          /**
           * Untyped like related_video: elements are Gson's generic maps, strings or numbers. The
           * value is null when the key is absent and an empty list when the array is empty.
           */
          @SerializedName("subcont")
          private List<?> subcont;

          public String getId() {
               return id;
          }

          public void setId(String id) {
               this.id = id;
          }

          public String getUserId() {
               return userId;
          }

          public void setUserId(String userId) {
               this.userId = userId;
          }

          public String getNickname() {
               return nickname;
          }

          public void setNickname(String nickname) {
               this.nickname = nickname;
          }

          public String getAvatar() {
               return avatar;
          }

          public void setAvatar(String avatar) {
               this.avatar = avatar;
          }

          public String getContent() {
               return content;
          }

          public void setContent(String content) {
               this.content = content;
          }

          public int getLogdate() {
               return logdate;
          }

          public void setLogdate(int logdate) {
               this.logdate = logdate;
          }

          public List<?> getSubcont() {
               return subcont;
          }

          public void setSubcont(List<?> subcont) {
               this.subcont = subcont;
          }

          /**
           * subcont prints through List.toString, which calls toString on each element. A comment
           * with no replies shows subcont=[] when the array was sent empty and subcont=null when
           * the key was missing.
           */
          @Override
          public String toString() {
               return "CommentBean{" +
                       "id='" + id + '\'' +
                       ", userId='" + userId + '\'' +
                       ", nickname='" + nickname + '\'' +
                       ", avatar='" + avatar + '\'' +
                       ", content='" + content + '\'' +
                       ", logdate=" + logdate +
                       ", subcont=" + subcont +
                       '}';
          }
     }

     /**
      * Author data nested under "author": id, nickname, avatar, resume and two int counters.
      * Shares the nickname and avatar key names with CommentBean but is a separate type, so
      * neither can be assigned to the other.
      */
     public static class AuthorBean implements Serializable{

          @SerializedName("id")
          private String id;
          @SerializedName("nickname")
          private String nickname;
          @SerializedName("avatar")
          private String avatar;
          @SerializedName("resume")
          private String resume;
          @SerializedName("like_num")
          private int like_num;
          @SerializedName("model_num")
          private int model_num;

          public String getId() {
               return id;
          }

          public void setId(String id) {
               this.id = id;
          }

          public String getNickname() {
               return nickname;
          }

          public void setNickname(String nickname) {
               this.nickname = nickname;
          }

          public String getAvatar() {
               return avatar;
          }

          public void setAvatar(String avatar) {
               this.avatar = avatar;
          }

          public String getResume() {
               return resume;
          }

          public void setResume(String resume) {
               this.resume = resume;
          }

          public int getLike_num() {
               return like_num;
          }

          public void setLike_num(int like_num) {
               this.like_num = like_num;
          }

          public int getModel_num() {
               return model_num;
          }

          public void setModel_num(int model_num) {
               this.model_num = model_num;
          }

          /**
           * Its output appears inside the parent's toString after "author=", or as null when the
           * author key was absent.
           */
          @Override
          public String toString() {
               return "AuthorBean{" +
                       "id='" + id + '\'' +
                       ", nickname='" + nickname + '\'' +
                       ", avatar='" + avatar + '\'' +
                       ", resume='" + resume + '\'' +
                       ", like_num=" + like_num +
                       ", model_num=" + model_num +
                       '}';
          }
     }

     /**
      * Four int values bound from the "scene" object. There are no setters, so these values are
      * set only when a bean is built from JSON or read back by Java deserialization, and no code
      * in this class changes them.
      */
     public static class SceneBean implements Serializable{

          @SerializedName("ar")
          private int ar;
          @SerializedName("virtual")
          private int virtual;
          @SerializedName("recognition")
          private int recognition;
          @SerializedName("facial")
          private int facial;

          public int getAr() {
               return ar;
          }

          public int getVirtual() {
               return virtual;
          }

          public int getRecognition() {
               return recognition;
          }

          public int getFacial() {
               return facial;
          }

          /**
           * Prints all four ints unquoted. With every key absent it gives SceneBean{ar=0,
           * virtual=0, recognition=0, facial=0}, so an absent key and an explicit 0 look the same.
           */
          @Override
          public String toString() {
               return "SceneBean{" +
                       "ar=" + ar +
                       ", virtual=" + virtual +
                       ", recognition=" + recognition +
                       ", facial=" + facial +
                       '}';
          }
     }

     /**
      * Groups the model's action settings. These are two nested objects for walk and run, a
      * default action name with its int autoplay and loop values and an image string, and a list
      * of further actions.
      */
     public static class ActionsBean implements Serializable{

          @SerializedName("walk_action")
          private WalkActionBean walk_action;
          @SerializedName("run_action")
          private RunActionBean run_action;
          @SerializedName("defaultAction")
          private String defaultAction;
          @SerializedName("defaultAction_autoplay")
          private int defaultAction_autoplay;
          @SerializedName("defaultAction_loop")
          private int defaultAction_loop;
          @SerializedName("defaultAction_image")
          private String defaultAction_image;
          /**
           * Keeps the order of the JSON array; each element becomes an OtherBean. The value is
           * null if the key is absent.
           */
          @SerializedName("other")
          private List<OtherBean> other;

          public WalkActionBean getWalk_action() {
               return walk_action;
          }

          public void setWalk_action(WalkActionBean walk_action) {
               this.walk_action = walk_action;
          }

          public RunActionBean getRun_action() {
               return run_action;
          }

          public void setRun_action(RunActionBean run_action) {
               this.run_action = run_action;
          }

          public String getDefaultAction() {
               return defaultAction;
          }

          public void setDefaultAction(String defaultAction) {
               this.defaultAction = defaultAction;
          }

          public int getDefaultAction_autoplay() {
               return defaultAction_autoplay;
          }

          public void setDefaultAction_autoplay(int defaultAction_autoplay) {
               this.defaultAction_autoplay = defaultAction_autoplay;
          }

          public int getDefaultAction_loop() {
               return defaultAction_loop;
          }

          public void setDefaultAction_loop(int defaultAction_loop) {
               this.defaultAction_loop = defaultAction_loop;
          }

          public String getDefaultAction_image() {
               return defaultAction_image;
          }

          public void setDefaultAction_image(String defaultAction_image) {
               this.defaultAction_image = defaultAction_image;
          }

          public List<OtherBean> getOther() {
               return other;
          }

          public void setOther(List<OtherBean> other) {
               this.other = other;
          }

          /**
           * Nested beans print through their own toString, so walk_action and run_action expand
           * inline, for example walk_action=WalkActionBean{name='x', speed=2, sound='null'}. A
           * missing nested bean prints as null.
           */
          @Override
          public String toString() {
               return "ActionsBean{" +
                       "walk_action=" + walk_action +
                       ", run_action=" + run_action +
                       ", defaultAction='" + defaultAction + '\'' +
                       ", defaultAction_autoplay=" + defaultAction_autoplay +
                       ", defaultAction_loop=" + defaultAction_loop +
                       ", defaultAction_image='" + defaultAction_image + '\'' +
                       ", other=" + other +
                       '}';
          }

          /**
           * Holds the same three keys as RunActionBean: name, int speed and sound. The two are
           * distinct classes, so a value of one cannot be assigned where the other is expected.
           */
          public static class WalkActionBean  implements Serializable{

               @SerializedName("name")
               private String name;
               @SerializedName("speed")
               private int speed;
               @SerializedName("sound")
               private String sound;

               public String getName() {
                    return name;
               }

               public void setName(String name) {
                    this.name = name;
               }

               public int getSpeed() {
                    return speed;
               }

               public void setSpeed(int speed) {
                    this.speed = speed;
               }

               public String getSound() {
                    return sound;
               }

               public void setSound(String sound) {
                    this.sound = sound;
               }

               @Override
               public String toString() {
                    return "WalkActionBean{" +
                            "name='" + name + '\'' +
                            ", speed=" + speed +
                            ", sound='" + sound + '\'' +
                            '}';
               }
          }

          /**
           * Bound from "run_action". Its fields and toString mirror WalkActionBean, differing only
           * in the printed class label.
           */
          public static class RunActionBean  implements Serializable{

               @SerializedName("name")
               private String name;
               @SerializedName("speed")
               private int speed;
               @SerializedName("sound")
               private String sound;

               public String getName() {
                    return name;
               }

               public void setName(String name) {
                    this.name = name;
               }

               public int getSpeed() {
                    return speed;
               }

               public void setSpeed(int speed) {
                    this.speed = speed;
               }

               public String getSound() {
                    return sound;
               }

               public void setSound(String sound) {
                    this.sound = sound;
               }

               @Override
               public String toString() {
                    return "RunActionBean{" +
                            "name='" + name + '\'' +
                            ", speed=" + speed +
                            ", sound='" + sound + '\'' +
                            '}';
               }
          }

          /**
           * Compared with the walk and run beans, it drops speed and adds an int loop and an image
           * string. Each element of the "other" array becomes one instance.
           */
          public static class OtherBean  implements Serializable{

               @SerializedName("name")
               private String name;
               @SerializedName("loop")
               private int loop;
               @SerializedName("image")
               private String image;
               @SerializedName("sound")
               private String sound;

               public String getName() {
                    return name;
               }

               public void setName(String name) {
                    this.name = name;
               }

               public int getLoop() {
                    return loop;
               }

               public void setLoop(int loop) {
                    this.loop = loop;
               }

               public String getImage() {
                    return image;
               }

               public void setImage(String image) {
                    this.image = image;
               }

               public String getSound() {
                    return sound;
               }

               public void setSound(String sound) {
                    this.sound = sound;
               }

               @Override
               public String toString() {
                    return "OtherBean{" +
                            "name='" + name + '\'' +
                            ", loop=" + loop +
                            ", image='" + image + '\'' +
                            ", sound='" + sound + '\'' +
                            '}';
               }
          }


     }

     /**
      * These top-level accessors come after the nested classes. Their position in the file has no
      * effect on behaviour.
      */
     public int getLocked() {
          return locked;
     }

     public void setLocked(int locked) {
          this.locked = locked;
     }

     public int getIs_fee() {
          return is_fee;
     }

     public void setIs_fee(int is_fee) {
          this.is_fee = is_fee;
     }

     public int getIs_member() {
          return is_member;
     }

     public void setIs_member(int is_member) {
          this.is_member = is_member;
     }

     public int getPurchased() {
          return purchased;
     }

     public void setPurchased(int purchased) {
          this.purchased = purchased;
     }

     public int getExchange_points() {
          return exchange_points;
     }

     public void setExchange_points(int exchange_points) {
          this.exchange_points = exchange_points;
     }

     public RewardPointBean getReward_points() {
          return reward_points;
     }

     public void setReward_points(RewardPointBean reward_points) {
          this.reward_points = reward_points;
     }

     /**
      * Returns the stored list reference, so changes made through it are visible to every holder
      * of this bean.
      */
     public List<FeesBean> getFee() {
          return fee;
     }

     public void setFee(List<FeesBean> fee) {
          this.fee = fee;
     }


     /**
      * Lists every field except user_points, in declaration order. Strings are single-quoted,
      * while ints, beans and lists are not. For example, name "Cat", size 3 and no comments give
      * ...name='Cat', ..., size=3, ..., comment=null, ... and the nested beans expand through
      * their own toString methods.
      */
     @Override
     public String toString() {
          return "ModelInfoCommentBean{" +
                  "id='" + id + '\'' +
                  ", name='" + name + '\'' +
                  ", mini_name='" + mini_name + '\'' +
                  ", actions=" + actions +
                  ", model_name='" + model_name + '\'' +
                  ", imgUrl='" + imgUrl + '\'' +
                  ", url='" + url + '\'' +
                  ", size=" + size +
                  ", comment_num=" + comment_num +
                  ", download_num=" + download_num +
                  ", like_num=" + like_num +
                  ", bg_music='" + bg_music + '\'' +
                  ", need_ground=" + need_ground +
                  ", author=" + author +
                  ", show_info=" + show_info +
                  ", brief='" + brief + '\'' +
                  ", sceneBean=" + sceneBean +
                  ", model_type=" + model_type +
                  ", related_video=" + related_video +
                  ", related_model=" + related_model +
                  ", comment=" + comment +
                  ", guide_video=" + guide_video +
                  ", compatible_version_ios='" + compatible_version_ios + '\'' +
                  ", compatible_version_android='" + compatible_version_android + '\'' +
                  ", ios_version=" + ios_version +
                  ", android_version=" + android_version +
                  ", version_supported=" + version_supported +
                  ", locked=" + locked +
                  ", is_fee=" + is_fee +
                  ", is_member=" + is_member +
                  ", purchased=" + purchased +
                  ", exchange_points=" + exchange_points +
                  ", reward_points=" + reward_points +
                  ", fee=" + fee +
                  '}';
     }

     /**
      * The only accessor for sceneBean. Code outside this class cannot replace the scene object
      * after deserialization, but it can still read the SceneBean's values through that object's
      * getters.
      */
     public SceneBean getSceneBean() {
          return sceneBean;
     }

     /**
      * Returns the raw string exactly as received. This class does no parsing or comparison of
      * version text.
      */
     public String getCompatible_version_ios() {
          return compatible_version_ios;
     }

     public void setCompatible_version_ios(String compatible_version_ios) {
          this.compatible_version_ios = compatible_version_ios;
     }

     public String getCompatible_version_android() {
          return compatible_version_android;
     }

     public void setCompatible_version_android(String compatible_version_android) {
          this.compatible_version_android = compatible_version_android;
     }

     public int getIos_version() {
          return ios_version;
     }

     public void setIos_version(int ios_version) {
          this.ios_version = ios_version;
     }

     public int getAndroid_version() {
          return android_version;
     }

     public void setAndroid_version(int android_version) {
          this.android_version = android_version;
     }

     public int getVersion_supported() {
          return version_supported;
     }

     public void setVersion_supported(int version_supported) {
          this.version_supported = version_supported;
     }
}
