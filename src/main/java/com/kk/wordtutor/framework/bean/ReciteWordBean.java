/*
 * Models a word-reading (认读单词) session: counts of new and passed words plus a list of
 * WordInfoListBean entries. Each entry has the word, phonetics, pronunciation, Chinese meaning, a
 * main picture, a type, four picture choices a to d, a phrase and a list of CaseInfoListBean
 * entries. WordInfoListBean.produce fills an existing entry from another, and getFirstChinese
 * derives a short meaning through AppUtils. The classes implement Serializable, but BaseBean does
 * not, so TagCode is not written and deserialized copies report "-1" from getTagCode.
 */
package com.kk.wordtutor.framework.bean;

import com.kk.wordtutor.framework.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 认读单词
 */

public class ReciteWordBean extends BaseBean implements Serializable {

    private int newCount;
    private int passCount;
    /**
     * Starts empty, so getWordInfoList is non-null until the setter stores something else. The
     * getter returns the live list, so callers' changes land in this bean.
     */
    private List<WordInfoListBean> wordInfoList = new ArrayList<WordInfoListBean>();

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public int getPassCount() {
        return passCount;
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }

    public List<WordInfoListBean> getWordInfoList() {
        return wordInfoList;
    }

    public void setWordInfoList(List<WordInfoListBean> wordInfoList) {
        this.wordInfoList = wordInfoList;
    }

    public static class WordInfoListBean extends BaseBean implements Serializable {

        private int wordId;
        private String key;
        private String phonogram;
        private String pronounce;
        private String chinese;
        private String picture;
        private int type;
        private String picturea;
        private String pictureb;
        private String picturec;
        private String pictured;
        /**
         * Defaults to "" rather than null, unlike ExerciseBean's phrase, so getPhrase on a fresh
         * entry returns an empty string. produce or setPhrase can still replace it with null.
         */
        private String phrase = "";
        /**
         * Only refilled by produce, never reassigned. A reference taken earlier from
         * getCaseInfoList therefore sees produce's new contents.
         */
        private List<CaseInfoListBean> caseInfoList = new ArrayList<CaseInfoListBean>();

        /**
         * Overwrites the word, meaning, picture, phrase, type and the four picture choices with
         * bean's values, then returns this for chaining. TagCode is not copied. caseInfoList stays
         * the same list object but ends up holding the same CaseInfoListBean elements as bean's
         * list, so editing an element affects both. A null bean throws before any change. A null
         * list on either side throws only after the scalar fields were copied.
         */
        public WordInfoListBean produce(WordInfoListBean bean) {

            wordId = bean.getWordId();
            key = bean.getKey();
            phonogram = bean.getPhonogram();
            pronounce = bean.getPronounce();
            chinese = bean.getChinese();
            picture = bean.getPicture();
            phrase = bean.getPhrase();
            type = bean.getType();

            picturea = bean.getPicturea();
            pictureb = bean.getPictureb();
            picturec = bean.getPicturec();
            pictured = bean.getPictured();

            // Clearing first stops entries from an earlier produce call from remaining. If bean is
            // this, the clear empties the source too, leaving caseInfoList empty.
            caseInfoList.clear();
            caseInfoList.addAll(bean.getCaseInfoList());

            return this;
        }

        public int getWordId() {
            return wordId;
        }

        public void setWordId(int wordId) {
            this.wordId = wordId;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getPhonogram() {
            return phonogram;
        }

        public void setPhonogram(String phonogram) {
            this.phonogram = phonogram;
        }

        public String getPronounce() {
            return pronounce;
        }

        public void setPronounce(String pronounce) {
            this.pronounce = pronounce;
        }

        public String getChinese() {
            return chinese;
        }

        /**
         * Derived from chinese on each call with nothing cached, so a later setChinese changes the
         * result.
         */
        public String getFirstChinese(){
            return AppUtils.getFirstMeaning(chinese);
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPicturea() {
            return picturea;
        }

        public void setPicturea(String picturea) {
            this.picturea = picturea;
        }

        public String getPictureb() {
            return pictureb;
        }

        public void setPictureb(String pictureb) {
            this.pictureb = pictureb;
        }

        public String getPicturec() {
            return picturec;
        }

        public void setPicturec(String picturec) {
            this.picturec = picturec;
        }

        public String getPictured() {
            return pictured;
        }

        public void setPictured(String pictured) {
            this.pictured = pictured;
        }

        public List<CaseInfoListBean> getCaseInfoList() {
            return caseInfoList;
        }

        public void setCaseInfoList(List<CaseInfoListBean> caseInfoList) {
            this.caseInfoList = caseInfoList;
        }

        public String getPhrase() {
            return phrase;
        }

        public void setPhrase(String phrase) {
            this.phrase = phrase;
        }

        /**
         * Same fields as ExerciseBean's CaseInfoListBean but a separate type, so a list of one
         * cannot be assigned to a field of the other without copying.
         */
        public static class CaseInfoListBean extends BaseBean implements Serializable {

            private int caseId;
            private String key;
            private int caseType;
            private String chinese;
            private String pronounce;

            public int getCaseId() {
                return caseId;
            }

            public void setCaseId(int caseId) {
                this.caseId = caseId;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public int getCaseType() {
                return caseType;
            }

            public void setCaseType(int caseType) {
                this.caseType = caseType;
            }

            public String getChinese() {
                return chinese;
            }

            public void setChinese(String chinese) {
                this.chinese = chinese;
            }

            public String getPronounce() {
                return pronounce;
            }

            public void setPronounce(String pronounce) {
                this.pronounce = pronounce;
            }
        }
    }
}
