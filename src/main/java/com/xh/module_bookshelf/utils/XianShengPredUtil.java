/*
 * Scores an assessment result against reference text and averages per-unit scores into one
 * integer. The nested classes mirror the JSON that the first getScore parses, but only
 * R.result.details[0].sntDetails and each Detail's chars and score are read. The first getScore
 * walks those units through the reference text. Groups listed in score have "/"-separated
 * alternatives spelled out one after another, and each group collapses into its best alternative's
 * average. The second getScore takes a bare JSON array of Detail and averages adjusted scores;
 * given a BabushkaText, it rebuilds the reference text as pieces coloured by score band.
 */
package com.xh.module_bookshelf.utils;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.xh.module_base.util.JsonUtil;
import com.xh.module_base.widget.BabushkaText;

import java.util.ArrayList;
import java.util.List;

public class XianShengPredUtil {

    class Fluency{


        private int pause;
        private int overall;
        private int speed;

        public int getPause() {
            return pause;
        }

        public void setPause(int pause) {
            this.pause = pause;
        }

        public int getOverall() {
            return overall;
        }

        public void setOverall(int overall) {
            this.overall = overall;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }
    }

    class Detail{


        private int dpType;
        private int score;
        @SerializedName("char")
        private String chars;

        public int getDpType() {
            return dpType;
        }

        public void setDpType(int dpType) {
            this.dpType = dpType;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getChars() {
            return chars;
        }

        public void setChars(String chars) {
            this.chars = chars;
        }
    }

    /**
     * One evaluated sentence; the first getScore reads only sntDetails of the first entry in
     * Result.details.
     */
    class Details{


        private String text;
        private int score;
        private Fluency fluency;
        private List<Detail> sntDetails;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public Fluency getFluency() {
            return fluency;
        }

        public void setFluency(Fluency fluency) {
            this.fluency = fluency;
        }

        public List<Detail> getSntDetails() {
            return sntDetails;
        }

        public void setSntDetails(List<Detail> sntDetails) {
            this.sntDetails = sntDetails;
        }
    }

    class Info{


        private int tipId;
        private double clip;
        private double snr;
        private int volume;

        public int getTipId() {
            return tipId;
        }

        public void setTipId(int tipId) {
            this.tipId = tipId;
        }

        public double getClip() {
            return clip;
        }

        public void setClip(double clip) {
            this.clip = clip;
        }

        public double getSnr() {
            return snr;
        }

        public void setSnr(double snr) {
            this.snr = snr;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }
    }

    class Result{


        private int fluency;
        private int overall;
        private int precision;
        private int systime;
        private String res;
        private int rank;
        private int pron;
        private int wavetime;
        private int accuracy;
        private Info info;
        private int delaytime;
        private int integrity;
        private int pretime;
        private String version;
        private List<Details> details;

        public int getFluency() {
            return fluency;
        }

        public void setFluency(int fluency) {
            this.fluency = fluency;
        }

        public int getOverall() {
            return overall;
        }

        public void setOverall(int overall) {
            this.overall = overall;
        }

        public int getPrecision() {
            return precision;
        }

        public void setPrecision(int precision) {
            this.precision = precision;
        }

        public int getSystime() {
            return systime;
        }

        public void setSystime(int systime) {
            this.systime = systime;
        }

        public String getRes() {
            return res;
        }

        public void setRes(String res) {
            this.res = res;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getPron() {
            return pron;
        }

        public void setPron(int pron) {
            this.pron = pron;
        }

        public int getWavetime() {
            return wavetime;
        }

        public void setWavetime(int wavetime) {
            this.wavetime = wavetime;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public List<Details> getDetails() {
            return details;
        }

        public void setDetails(List<Details> details) {
            this.details = details;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public int getDelaytime() {
            return delaytime;
        }

        public void setDelaytime(int delaytime) {
            this.delaytime = delaytime;
        }

        public int getIntegrity() {
            return integrity;
        }

        public void setIntegrity(int integrity) {
            this.integrity = integrity;
        }

        public int getPretime() {
            return pretime;
        }

        public void setPretime(int pretime) {
            this.pretime = pretime;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    class Request{


        private int attachAudioUrl;
        private String requestId;
        private int rank;
        private String refText;
        private String tokenId;
        private String coreType;

        public String getRequestId() {
            return requestId;
        }

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getAttachAudioUrl() {
            return attachAudioUrl;
        }

        public void setAttachAudioUrl(int attachAudioUrl) {
            this.attachAudioUrl = attachAudioUrl;
        }

        public String getRefText() {
            return refText;
        }

        public void setRefText(String refText) {
            this.refText = refText;
        }

        public String getCoreType() {
            return coreType;
        }

        public void setCoreType(String coreType) {
            this.coreType = coreType;
        }
    }

    class Audio{


        private String audioType;
        private int sampleRate;
        private int channel;
        private int sampleBytes;

        public int getSampleBytes() {
            return sampleBytes;
        }

        public void setSampleBytes(int sampleBytes) {
            this.sampleBytes = sampleBytes;
        }

        public String getAudioType() {
            return audioType;
        }

        public void setAudioType(String audioType) {
            this.audioType = audioType;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public void setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
        }
    }

    class App{


        private String timestamp;
        private String userId;
        private String sig;
        private String connectId;
        private String clientId;
        private String applicationId;

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }

        public String getConnectId() {
            return connectId;
        }

        public void setConnectId(String connectId) {
            this.connectId = connectId;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public void setApplicationId(String applicationId) {
            this.applicationId = applicationId;
        }
    }

    class Params{

        private App app;
        private Audio audio;
        private Request request;

        public App getApp() {
            return app;
        }

        public void setApp(App app) {
            this.app = app;
        }

        public Audio getAudio() {
            return audio;
        }

        public void setAudio(Audio audio) {
            this.audio = audio;
        }

        public Request getRequest() {
            return request;
        }

        public void setRequest(Request request) {
            this.request = request;
        }
    }

    /**
     * Top-level shape that the first getScore asks JsonUtil.fromUrlDecodeJson to build; of its
     * fields only result is read.
     */
    class R{


        private String recordId;
        private String refText;
        private String tokenId;
        private String applicationId;
        private Result result;
        private Params params;
        private String dtLastResponse;
        private int eof;
        private String audioUrl;

        public String getTokenId() {
            return tokenId;
        }

        public void setTokenId(String tokenId) {
            this.tokenId = tokenId;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public void setApplicationId(String applicationId) {
            this.applicationId = applicationId;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public Params getParams() {
            return params;
        }

        public void setParams(Params params) {
            this.params = params;
        }

        public String getRecordId() {
            return recordId;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public String getRefText() {
            return refText;
        }

        public void setRefText(String refText) {
            this.refText = refText;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public String getDtLastResponse() {
            return dtLastResponse;
        }

        public void setDtLastResponse(String dtLastResponse) {
            this.dtLastResponse = dtLastResponse;
        }

        public int getEof() {
            return eof;
        }

        public void setEof(int eof) {
            this.eof = eof;
        }
    }

    public static int getScore(String json, String str, String[] score) {
        if (null == json) {
            json = "";
        }
        // Spells out every group in the working copy so each alternative has its own units to
        // match: "cat/cats" turns every "cat" into "cat cats". The replacement hits all
        // occurrences of the first spelling.
        String remaining = str;
        if (null != score) {
            int k = score.length;
            for (int i = 0; i < k; ++i) {
                String s = score[i];
                String[] ss = s.split("/");
                if (null == ss || 0 == ss.length) {
                    continue;
                }
                String expanded = s.replace("/", " ");
                remaining = remaining.replace(ss[0], expanded);
            }
        }
        R r = JsonUtil.fromUrlDecodeJson(json, R.class);
        List<Detail> details = null;
        // Any break on the way to the unit list (null parse result, missing result, empty details)
        // lands in the catch, leaves details null and yields 0.
        try {
            details = r.getResult().getDetails().get(0).getSntDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == details) {
            return 0;
        }
        // detail buffers the units of the group being collected and len counts the group words
        // still to collect. find is true while collecting, and scoreIndex points at the next entry
        // of score. total and scoreTotal are the unit count and score sum of the final average.
        List<Detail> detail = new ArrayList<>();
        String currScore = null;
        int scoreIndex = 0;
        int scoreTotal = 0;
        int total = 0;
        boolean find = false;
        int len = 0;
        int index = 0;
        // Details are consumed in order. remaining is cut after each match, so a repeated char
        // matches its next occurrence, not an earlier one.
        for (Detail item : details) {
            // A new entry is taken only after the previous group has closed; once score is used
            // up, currScore stays null and every later unit falls to the plain branch.
            if (currScore == null) {
                if (null != score && scoreIndex < score.length) {
                    currScore = score[scoreIndex].trim();
                    len = currScore.replace("/", " ").split(" ").length;
                }
            }

            String s = item.getChars();

            // A unit whose chars no longer occur in remaining makes the whole result 0, not just a
            // skipped unit.
            index = remaining.indexOf(s);
            if (index < 0) {
                return 0;
            }

            // The -2 default can never equal index, which is at least 0 here, so find only turns
            // true from a real search.
            int score_index = -2;
            if (!find) {
                if (null != currScore) {
                    // Searched before remaining is cut, so a match at the same index as this unit
                    // means the spelled-out group starts here.
                    score_index = remaining.indexOf(currScore.replace("/", " "));
                }
            }

            // Drops everything up to and including this unit, so later searches start after it.
            String rest = null;
            try {
                rest = remaining.substring(index);
                rest =  rest.substring(s.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
            remaining = rest;
            if (score_index == index) {
                find = true;
            }
            // Units of an open group are held back rather than added to the totals.
            if (find && len > 1) {
                detail.add(item);
                len = len - 1;
            } else if (find && len == 1) {
                detail.add(item);
                len = len - 1;
                // keep the best-scoring alternative among the "/"-separated variants
                String[] ss = currScore.split("/");
                int bestWordCount = 0;
                int bestScore = 0;
                for (String alternative : ss) {
                    String trimmed = alternative.trim();
                    int wordCount = trimmed.split(" ").length;
                    if (0 == wordCount) {
                        continue;
                    }
                    int num = 0;
                    // Each alternative takes as many units from the front of the buffer as it has
                    // words and averages them with integer division; the >= test makes a tie go to
                    // the later alternative.
                    for (int j = 0; j < wordCount; ++j) {
                        num += detail.get(0).getScore();
                        detail.remove(0);
                    }
                    num /= wordCount;
                    if (num >= bestScore) {
                        bestWordCount = wordCount;
                        bestScore = num;
                    }
                }
                // Only the winning alternative's units count, weighted by its word count, so a
                // two-word spelling averaging 70 adds 140 over 2 units.
                total += bestWordCount;
                scoreTotal += bestScore * bestWordCount;
                ++scoreIndex;
                detail.clear();
                currScore = null;
                find = false;
            } else {
                int itemScore = item.getScore();
                scoreTotal = scoreTotal + itemScore;
                ++total;
            }
        }
        // Guards the division when no units were counted.
        if (0 == total) {
            return 0;
        }
        // Integer division truncates, so 241 over 3 units gives 80.
        return scoreTotal / total;
    }

    /**
     * Averages adjusted unit scores from a JSON array of Detail. If babushkaText is given, it
     * shows str with each matched unit coloured by score; str is the reference text and is cut
     * down as units match in order. Example: adjusted scores 80, 60 and 30 show in #05c47f,
     * #000000 and #ea2121, and the result is (80 + 60 + 30) / 3 = 56.
     */
    public static int getScore(String json, BabushkaText babushkaText, String str) {
        // Cleared first so pieces from an earlier call do not mix with this one.
        if (null != babushkaText) {
            babushkaText.reset();
        }
        if (null == json) {
            json = "";
        }
        // With no data, the text is shown as is, uncoloured, and the score is 0.
        if ("".equals(json)) {
            if (null != babushkaText && null != str) {
                babushkaText.setText(str);
            }
            return 0;
        }
        List<Detail> details = JsonUtil.listFromJson(json, new TypeToken<List<Detail>>(){}.getType());
        if (null == details) {
            return 0;
        }
        int total = 0;
        int num = 0;
        for (Detail item : details) {
            String s = item.getChars();

            int score = item.getScore();
            score = ScoreUtil.change(score);
            // A converted score from 1 to 59 is raised to 60 when ScoreUtil.checkScore accepts the
            // unit's chars; 0 stays 0. The raised 60 also decides the colour band below.
            if (score > 0 && score < 60) {
                if (ScoreUtil.checkScore(s)) {
                    score = 60;
                }
            }
            total = total + score;

            // On a missing unit the method returns 0 before display() runs, although pieces may
            // already have been added.
            int index = str.indexOf(s);
            if (index < 0) {
                return 0;
            }
            ++num;

            // Text between the previous match and this unit is added without a colour.
            if (null != babushkaText) {
                String leftStr = str.substring(0, index);
                babushkaText.addPiece(new BabushkaText.Piece.Builder(leftStr).build());
            }
            // Cut so str starts at the matched unit; each coloured piece below is its first length
            // chars.
            str = str.substring(index);
            int length = s.length();
            if (score >= 75) {
                if (null != babushkaText) {
                    String matched = str.substring(0, length);
                    babushkaText.addPiece(new BabushkaText.Piece.Builder(matched).textColor(Color.parseColor("#05c47f")).build());
                }
            } else if (score >= 50) {
                if (null != babushkaText) {
                    String matched = str.substring(0, length);
                    babushkaText.addPiece(new BabushkaText.Piece.Builder(matched).textColor(Color.parseColor("#000000")).build());
                }
            } else {
                if (null != babushkaText) {
                    String matched = str.substring(0, length);
                    babushkaText.addPiece(new BabushkaText.Piece.Builder(matched).textColor(Color.parseColor("#ea2121")).build());
                }
            }
            // Removes the matched unit so the next search starts after it.
            try {
                str = str.substring(s.length());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // Any text left after the last unit is added in the low-score colour.
        if (str.length() > 0) {
            if (null != babushkaText) {
                String lastStr = str;
                babushkaText.addPiece(new BabushkaText.Piece.Builder(lastStr).textColor(Color.parseColor("#ea2121")).build());
            }
        }
        if (null != babushkaText) {
            babushkaText.display();
        }

        // num counts matched units and is 0 for an empty array, which would otherwise divide by
        // zero.
        if (0 == num) {
            return 0;
        }

        return total / num;
    }
}
