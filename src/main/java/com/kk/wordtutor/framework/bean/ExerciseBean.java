/*
 * Models a quiz (测一测) response: a count plus a list of PractiseInfoListBean questions. Each
 * question has a word, phonetics, pronunciation, Chinese meaning, picture, type, four answer
 * choices a to d, a phrase and a list of CaseInfoListBean entries. PractiseInfoListBean.produce
 * fills an existing question from another one, and getFirstChinese derives a short meaning through
 * AppUtils. All classes here implement Serializable, but BaseBean does not, so TagCode is not
 * written and a deserialized copy reports "-1" from getTagCode.
 */
package com.kk.wordtutor.framework.bean;

import com.kk.wordtutor.framework.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 测一测
 */

public class ExerciseBean extends BaseBean implements Serializable {

    private int count;
    /**
     * Starts empty, so the getter never yields null until setPractiseInfoList stores null. The
     * getter returns the live list, not a copy.
     */
    private List<PractiseInfoListBean> practiseInfoList = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PractiseInfoListBean> getPractiseInfoList() {
        return practiseInfoList;
    }

    public void setPractiseInfoList(List<PractiseInfoListBean> practiseInfoList) {
        this.practiseInfoList = practiseInfoList;
    }

    public static class PractiseInfoListBean extends BaseBean implements Serializable {

        private int wordId;
        private String key;
        private String phonogram;
        private String pronounce;
        private String chinese;
        private String picture;
        private int type;
        private String answera;
        private String answerb;
        private String answerc;
        private String answerd;
        /**
         * produce never reassigns this list, it only refills it. A reference obtained earlier from
         * getCaseInfoList therefore sees the new contents.
         */
        private List<CaseInfoListBean> caseInfoList = new ArrayList<>();
        private String phrase;

        /**
         * Overwrites the word, media, type, answer and phrase fields with those of bean and
         * returns this, so calls can be chained. TagCode is not copied. Strings are shared
         * references. caseInfoList keeps its own list object but holds the same CaseInfoListBean
         * elements as bean, so editing an element shows in both, while adding or removing does
         * not. A null bean throws before anything changes. A null list on either side throws only
         * after the scalar fields were already copied.
         */
        public PractiseInfoListBean produce(PractiseInfoListBean bean) {

            wordId = bean.getWordId();
            key = bean.getKey();
            phonogram = bean.getPhonogram();
            pronounce = bean.getPronounce();
            chinese = bean.getChinese();
            picture = bean.getPicture();
            phrase = bean.getPhrase();
            type = bean.getType();
            answera = bean.getAnswera();
            answerb = bean.getAnswerb();
            answerc = bean.getAnswerc();
            answerd = bean.getAnswerd();

            // Clearing first keeps entries from an earlier produce call from piling up. If bean is
            // this, the clear also empties the source, so caseInfoList ends empty.
            caseInfoList.clear();
            caseInfoList.addAll(bean.getCaseInfoList());

            return this;
        }

        public String getPhrase() {
            return phrase;
        }

        public void setPhrase(String phrase) {
            this.phrase = phrase;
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
         * Computed from chinese on every call; nothing is cached, so a later setChinese changes
         * the result.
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

        public String getAnswera() {
            return answera;
        }

        public void setAnswera(String answera) {
            this.answera = answera;
        }

        public String getAnswerb() {
            return answerb;
        }

        public void setAnswerb(String answerb) {
            this.answerb = answerb;
        }

        public String getAnswerc() {
            return answerc;
        }

        public void setAnswerc(String answerc) {
            this.answerc = answerc;
        }

        public String getAnswerd() {
            return answerd;
        }

        public void setAnswerd(String answerd) {
            this.answerd = answerd;
        }

        public List<CaseInfoListBean> getCaseInfoList() {
            return caseInfoList;
        }

        public void setCaseInfoList(List<CaseInfoListBean> caseInfoList) {
            this.caseInfoList = caseInfoList;
        }

        /**
         * One entry of a question's case list, with its own id, key, int type, Chinese text and
         * pronunciation. It has no copy method, so produce shares these objects rather than
         * duplicating them.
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
