/*
 * Wraps a voice-interaction agent and a cloud speech synthesizer behind one shared instance.
 * Callers configure it through AIBuilder and then call build, which creates the synthesizer and
 * applies the voice settings. toSpeaking creates the agent on first use and sends it encrypted
 * user parameters, and startVoiceNlp then feeds it recorded audio. Result events come back through
 * mAIUIListener, which either speaks the returned text or forwards the JSON to Unity, while
 * synthesizer progress is relayed to the registered VoiceMessageListener. release tears both
 * engines down and clears the shared instance.
 */
package com.ixdaren.magicalar.mvp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.ixdaren.magicalar.MagiApplication;
import com.ixdaren.magicalar.unity.unityplayer.ArUnityPlayerProxy;
import com.ixdaren.magicalar.utils.CipherUtil;
import com.ixdaren.magicalar.utils.DeviceId;
import com.ixdaren.magicalar.utils.SQlog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Only one instance exists at a time: the private constructor is reached only through getInstance.
 * A later builder reuses the existing instance, keeping its first Activity, until release nulls
 * it.
 */
public class VoiceAIUI<T extends Activity> {
  private static final String TAG = "VoiceAIUI";
  private static VoiceAIUI sharedInstance;
  /**
   * Passed as both the key and the third argument to CipherUtil.encrypt when toSpeaking packs the
   * user parameters.
   */
  private static final String KEY = "YOUR_CIPHER_KEY";
  private T context; // 上下文
  private String dim = "不好意思，我不太懂";
  private boolean isFirst = true;
  private AIUIAgent mAIUIAgent; // AIUI语音交互对象
  /**
   * Holds arg1 of the last state event (type 3). It starts at 0, so the first startVoiceNlp call
   * always sends a wakeup message, as does any call made while the state is not 3.
   */
  private int mAIUIState = 0; // AIUI状态
  private SpeechSynthesizer mTts; // 讯飞语音合成对象
  private boolean isSuccession = false;
  private String speakerName = "xiaoyan";
  private String speed = "50";
  private String volume = "80";
  private String pitch = "50";
  private MySynthesizerListener mySynthesizerListener; // 语音进度回调监听器
  /**
   * Set true by either toSpeaking and false by toPauseSpeaking; it is read only in onCompleted,
   * together with isSuccession.
   */
  private boolean canSpeaking; // 是否可以播放对话标志位
  private VoiceMessageListener listener = null;
  private HashMap<String, Object> paramsMap = new HashMap<>(); //上传参数的参数集合
  /**
   * Sent with both the audio-write and the stop messages, and describes the audio passed to the
   * agent as 16000 Hz samples.
   */
  String params = "sample_rate=16000,data_type=audio";
  /**
   * The last parameter wrapper built by toSpeaking, of the form {"params":"<cipher text>"}.
   */
  String userParams;

  private AIUIListener mAIUIListener = new AIUIListener() {

    @Override
    public void onEvent(AIUIEvent event) {
      switch (event.eventType) {
        case 1:
          // 结果事件
          try {
            // The info JSON holds a data array. Its first entry has params, whose sub field names
            // the result kind, and a content array; the first content entry's cnt_id is the key of
            // the payload bytes in event.data.
            JSONObject bizParamJson = new JSONObject(event.info);
            JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
            JSONObject params = data.getJSONObject("params");
            JSONObject content = data.getJSONArray("content").getJSONObject(0);
            if (content.has("cnt_id")) {
              String cnt_id = content.getString("cnt_id");
              // The payload is decoded as UTF-8 JSON. A missing key, bad JSON or a decoding
              // failure is caught by the outer Throwable handler, and the event is dropped.
              JSONObject cntJson = new JSONObject(new String(event.data.getByteArray(cnt_id), "utf-8"));
              SQlog.e("AIUIListener", "!!!event.result= " + cntJson.toString());
              String sub = params.optString("sub");
              JSONObject result = cntJson.optJSONObject("intent");
              // nlp results are only logged; nothing is forwarded from this branch.
              if ("nlp".equals(sub) && result.length() > 2) {
                String text = content.toString();
                SQlog.e("AIUIListener", "!!!bizParamJson: " + text);
              }
              if ("tpp".equals(sub)) {
                SQlog.e("AIUIListener", "!!!cntJson：" + cntJson.toString());

                try {
                  // type 1 is text for the synthesizer to speak. Any type above 1 sends the whole
                  // JSON to Unity, except type 3 with both text and cmd empty, which is dropped. A
                  // missing type becomes -1 and nothing happens. For example,
                  // {"type":3,"text":"","cmd":""} returns early, while {"type":2} is forwarded.
                  int type = cntJson.optInt("type", -1);
                  if (type == 1) {
                    String s = cntJson.optString("text");
                    toStartReport(s);
                  } else if (type > 1) {
                    if (type == 3 && cntJson.optString("text", "").equals("") && cntJson.optString("cmd", "").equals("")) {
                      return;
                    }
                    ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAIAnalysisEnd", cntJson.toString());
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }

          } catch (Throwable e1) {
            e1.printStackTrace();
          }

          break;

        case 2:
          // 错误事件
          Log.i("xxxxxxxxxxxxerror", "on event: " + event.eventType);
          break;

        case 3:    // 状态事件
          mAIUIState = event.arg1;

          if (1 == mAIUIState) {
            // 闲置状态，AIUI未开启

          }else if (2 == mAIUIState) {
            // AIUI已就绪，等待唤醒

          }else if (3 == mAIUIState) {
            // AIUI工作中，可进行交互
          }
          break;

        case 6: {
          // vad事件，arg1为1时arg2是音量值
          if (event.arg1 == 0) {
          } else if (2 == event.arg1) {
          } else if (event.arg1 == 1) {
            // arg2 is a volume only when arg1 is 1. setMessageListener must have been called
            // before volume events arrive.
            listener.onVolumeChange(event.arg2);
          }
        }

        // The vad case has no break and falls into default, which only breaks.
        default:
          break;
      }
    }
  };

  /**
   * The constants are the values MySynthesizerListener passes to onSpeakEvent.
   */
  public interface VoiceMessageListener {
    int SPEAK_BEGIN = 1;
    int SPEAKING = 2;
    int SPEAK_DONE = 3;
    int SPEAK_PAUSE = 4;
    int SPEAK_RESUME = 5;

    void getMessage(String message); // 语音结果通信接口

    void getTPPMessage(JSONObject message); // 语音结果通信接口

    void reportEnd(boolean isSuccess); // 整个话语内容报唱完成通知

    void onSpeakEvent(int isSpeaking); // 合成监听器对象

    void onVolumeChange(int volume); // 音量大小回调
  }

  /**
   * Every setter writes straight into the shared instance, so two builders change the same object.
   * Call build last, because init reads the voice settings only once.
   */
  public static class AIBuilder {
    /**
     * Creates the shared instance if none exists; otherwise the Activity given here is ignored.
     */
    public <T extends Activity>AIBuilder(T context) {
      getInstance(context);
    }

    public AIBuilder setDimStr(String dim) {
      sharedInstance.dim = dim;
      return this;
    }

    public AIBuilder isSuccession(Boolean isSuccession) {
      sharedInstance.isSuccession = isSuccession;
      return this;
    }

    public AIBuilder setSpeaker(String speaker) {
      sharedInstance.speakerName = speaker;
      return this;
    }

    public AIBuilder setSpeed(String speed) {
      sharedInstance.speed = speed;
      return this;
    }

    public AIBuilder setVolume(String volume) {
      sharedInstance.volume = volume;
      return this;
    }

    public AIBuilder setPitch(String pitch) {
      sharedInstance.pitch = pitch;
      return this;
    }

    public AIBuilder setMessageListener(VoiceMessageListener listener) {
      sharedInstance.listener = listener;
      return this;
    }

    /**
     * Each call creates a new synthesizer in init and applies the current settings to it.
     */
    public VoiceAIUI build() {
      sharedInstance.init();
      return sharedInstance;
    }
  }

  private VoiceAIUI(T context) {
    this.context = context;
  }

  private static synchronized <T extends Activity>VoiceAIUI getInstance(T context) {
    if (sharedInstance == null) {
      sharedInstance = new VoiceAIUI(context);
    }
    return sharedInstance ;
  }

  private void init() {
    mTts = SpeechSynthesizer.createSynthesizer(context, null);
    setParam();
  }

  /**
   * 开始播放对话
   * @param reportId 对应内容ID
   * @param isTest 对应内容是否为测试级别
   */
  public void toSpeaking(String reportId, boolean isTest, String userId) {

    // The flag is raised even when agent creation fails and the method returns early.
    canSpeaking = true;

    if (!checkAIUIAgent()) { // 获取语言合成对象mAIUIAgent
      return;
    }

    // The map is shared between calls and cleared first, so keys from an earlier call (for example
    // partner_id from the five-argument overload) are not carried over. user_id is added only when
    // it is non-empty.
    paramsMap.clear();
    paramsMap.put("device_id", DeviceId.getIdentify());
    paramsMap.put("model_id", reportId);
    if(!TextUtils.isEmpty(userId))
    paramsMap.put("user_id", userId);
    // is_test is stored here as the string "true" or "false", while the other overload stores a
    // Boolean, so the JSON differs: "is_test":"true" versus "is_test":true.
    paramsMap.put("is_test", "" + isTest);
    // Gson serialises the map, the result is encrypted, and the cipher text is wrapped in a params
    // object that is then nested under userparams in the message body.
    String en = new Gson().toJson(paramsMap).toString();
    String encrypt = CipherUtil.encrypt(en, KEY, KEY);
    userParams = "{\"params\":\""+encrypt+"\"}";
    // 设置参数消息
    mAIUIAgent.sendMessage(new AIUIMessage(10, 0, 0,
            "{\"userparams\":" + userParams + "}", null));

  }
  /**
   * Same flow as the three-argument overload, with partner_id and target_id added.
   */
  public void toSpeaking(String reportId, boolean isTest, String userId, int partnerId, String targetId) {

    canSpeaking = true;

    if (!checkAIUIAgent()) { // 获取语音合成对象mAIUIAgent
      return;
    }

    paramsMap.clear();
    paramsMap.put("device_id", DeviceId.getIdentify());
    paramsMap.put("model_id", reportId);
    if (!TextUtils.isEmpty(userId))
      paramsMap.put("user_id", userId);
    paramsMap.put("is_test", isTest);
    paramsMap.put("partner_id", partnerId);
    paramsMap.put("target_id", targetId);

    String en = new Gson().toJson(paramsMap).toString();
    String encrypt = CipherUtil.encrypt(en, KEY, KEY);
    userParams = "{\"params\":\"" + encrypt + "\"}";
    // 设置参数消息
    mAIUIAgent.sendMessage(new AIUIMessage(10, 0, 0,
            "{\"userparams\":" + userParams + "}", null));
  }
  /**
   * 暂停播放对话
   */
  public void toPauseSpeaking() {
    // Only sends the stop message to the agent; synthesizer playback is paused separately by
    // toPauseReport.
    canSpeaking = false;
    pauseSpeaking();
  }

  /**
   * 向AIUI发送停止消息
   */
  private void pauseSpeaking() {
    if (mAIUIAgent != null)
      mAIUIAgent.sendMessage(new AIUIMessage(3, 0, 0, params, null));
  }

  /**
   * 暂停播放对话
   */
  public void toPauseReport() {
    SQlog.w("VoiceAIUI", "!!!toPauseReport----mTts is null? " + (mTts == null) + " ;isSpeaking? " + (mTts != null && mTts.isSpeaking()));
    if (mTts != null && mTts.isSpeaking())
      mTts.pauseSpeaking();
  }

  /**
   * 停止播放对话
   */
  public void toStopReport() {
    // Unity is told that speech ended only when playback was actually stopped here.
    if (mTts != null && mTts.isSpeaking()) {
      mTts.stopSpeaking();
      ArUnityPlayerProxy.UnitySendMessage("AndroidiOSBradge", "OnAISpeechEnd", "");
    }
  }

  /**
   * 恢复播放对话
   */
  public void toResumeReport() {
    SQlog.w("VoiceAIUI", "!!!toResumeReport----mTts is null? " + (mTts == null));
    if (mTts != null) {
      mTts.resumeSpeaking();
    }
  }

  /**
   * 根据内容返回的数据进行输入分析
   * @param byteArray 内容返回的二进制数据
   */
  public void startVoiceNlp(byte[] byteArray) {
    // Interrupting speech reports an unsuccessful end to the listener before the new audio is
    // sent. mAIUIAgent is not created here, so toSpeaking must already have run.
    if (mTts != null && (mTts.isSpeaking())) {
      mTts.stopSpeaking();
      listener.reportEnd(false);
    }
    // 未处于工作状态时先发送唤醒消息
    if(3 != mAIUIState){
      AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
      mAIUIAgent.sendMessage(wakeupMsg);
    }

    // 写入音频数据
    AIUIMessage writeMsg = new AIUIMessage(2, 0, 0, params,
            byteArray);
    mAIUIAgent.sendMessage(writeMsg);
    SQlog.e("zzz", "startVoiceNlp---" + byteArray.toString());
  }

  /**
   * 检查语音合成对象存在
   */
  private boolean checkAIUIAgent() {
    if (null == mAIUIAgent) {
      // The agent is built from the asset config with mAIUIListener attached, so all result, state
      // and vad events flow through that listener.
      mAIUIAgent = AIUIAgent.createAgent(context, getAIUIParams(), mAIUIListener);
    }
    return null != mAIUIAgent;
  }

  /**
   * 获取语音库配置文件
   */
  private String getAIUIParams() {
    String params = "";
    AssetManager assetManager = MagiApplication.getInstance().getAssets();
    try {
      InputStream ins = assetManager.open("cfg/aiui_phone.cfg");
      // The buffer is sized by available() and filled with one read. On an IOException the empty
      // string is returned and handed to the agent.
      byte[] buffer = new byte[ins.available()];
      ins.read(buffer);
      ins.close();
      params = new String(buffer);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return params;
  }

  /**
   * Requires build to have run, because mTts is created only in init. A single listener is created
   * on the first call and reused for every utterance.
   */
  public void toStartReport(String s) {
    SQlog.w("VoiceAIUI", "!!!toSay::s: " + s);

    if (mySynthesizerListener == null)
      mySynthesizerListener = new MySynthesizerListener();
    mTts.startSpeaking(s, mySynthesizerListener);
  }

  /**
   * 释放语音合成资源
   */
  public void release(){
    if (null != mAIUIAgent) {
      // The stop message is sent before destroy, and the field is nulled so a later toSpeaking
      // creates a new agent.
      AIUIMessage stopMsg = new AIUIMessage(6, 0, 0, null, null);
      mAIUIAgent.sendMessage(stopMsg);
      mAIUIAgent.destroy();
      mAIUIAgent = null;
    }
    if (mTts != null) {
      mTts.stopSpeaking();
      // 退出时释放连接
      mTts.destroy();
    }
    if (context != null) {
      context = null;
    }
    if(sharedInstance != null) {
      // Clearing the shared instance lets the next AIBuilder create a fresh object with its own
      // Activity.
      sharedInstance = null;
    }
  }
  /**
   * 参数设置
   */
  private void setParam(){
    // 清空参数
    mTts.setParameter("params", null);
    // 根据合成引擎设置相应参数
    mTts.setParameter("engine_type", "cloud");
    // 设置在线合成发音人
    mTts.setParameter("voice_name", speakerName);
    //设置合成语速
    mTts.setParameter("speed", speed);
    //设置合成音调
    mTts.setParameter("pitch", pitch);
    //设置合成音量
    mTts.setParameter("volume", volume);

    //设置播放器音频流类型
    mTts.setParameter("stream_type", "3");
    // 设置播放合成音频打断音乐播放
    mTts.setParameter("request_audio_focus", "true");

    // 设置音频保存路径
    mTts.setParameter("audio_format", "wav");
    // Synthesized audio is saved as wav at msc/tts.wav under the Activity's files directory.
    mTts.setParameter("tts_audio_path", context.getFilesDir().getPath()+"/msc/tts.wav");
  }

  /**
   * 语音合成监听器
   */
  private class MySynthesizerListener implements SynthesizerListener {
    @Override
    public void onSpeakBegin() {
      listener.onSpeakEvent(VoiceMessageListener.SPEAK_BEGIN);
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
    }

    @Override
    public void onSpeakPaused() {
      listener.onSpeakEvent(VoiceMessageListener.SPEAK_PAUSE);
    }

    @Override
    public void onSpeakResumed() {
      listener.onSpeakEvent(VoiceMessageListener.SPEAK_RESUME);
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
      // Every progress tick is reported only as SPEAKING; the percent and positions are not passed
      // on.
      listener.onSpeakEvent(VoiceMessageListener.SPEAKING);
    }

    /**
     * 播放结束回调
     * @param error
     */
    @Override
    public void onCompleted(SpeechError error) {
      // SPEAK_DONE is sent first. Then reportEnd(true) follows when error is null and
      // reportEnd(false) otherwise.
      listener.onSpeakEvent(VoiceMessageListener.SPEAK_DONE);
      if(isSuccession && canSpeaking) {

      }

      if(error == null) { // 该话语播报结束
        listener.reportEnd(true);
      }else if(error != null){
        listener.reportEnd(false);
      }

    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
  }

  //试录一段音频，能读到数据时返回true
  public static boolean checkIfMicrophoneIsBusy(Context mContext) {
    // Returns true only when a read from a 44100 Hz mono 16-bit microphone recording returns
    // something other than ERROR_INVALID_OPERATION or 0, such as a positive sample count. Any
    // exception during setup or the read leaves it false, and the recorder is released in finally
    // either way.
    int result = AudioRecord.ERROR_INVALID_OPERATION;
    boolean exception = false;
    AudioRecord audioRecord = null;
    try {
      int mFrequence = 44100;
      int mChannel = AudioFormat.CHANNEL_IN_MONO;
      int mSampBit = AudioFormat.ENCODING_PCM_16BIT;
      //通过AudioRecord获取录音相关资源
      int AudioBufSize = AudioRecord.getMinBufferSize(mFrequence, mChannel, mSampBit);
      audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
              mFrequence, mChannel, mSampBit, AudioBufSize);
      audioRecord.startRecording();
      short[] bytes_pkg = new short[AudioBufSize];
      result = audioRecord.read(bytes_pkg, 0, AudioBufSize);
      if (result != AudioRecord.ERROR_INVALID_OPERATION && result != 0) {
        exception = true;
      }
    } catch (Exception e) {
      //录音时可能在后台，创建录音对象出错，无权限
    } finally {
      if (audioRecord != null) {
        try {
          audioRecord.release();
        } catch (Exception e) {
        }
      }
    }
    return exception;
  }
}
