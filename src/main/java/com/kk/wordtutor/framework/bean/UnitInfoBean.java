/*
 * Describes a course's units (课程单元信息): the user's points against total points, a myUnit value, and
 * a list of UnitInfoListBean entries. Each entry has a unit id, a rank, a name and an int isPass.
 * Nothing here sorts the list by rank, so entries keep the order in which they were stored.
 */
package com.kk.wordtutor.framework.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程单元信息
 */

public class UnitInfoBean extends BaseBean {

    private int myPoints;
    private int totalPoints;
    private int myUnit;
    /**
     * Empty by default, so getUnitInfoList yields an empty list rather than null until the setter
     * replaces it. The getter returns the live list, not a copy.
     */
    private List<UnitInfoListBean> unitInfoList = new ArrayList<>();

    public int getMyPoints() {
        return myPoints;
    }

    public void setMyPoints(int myPoints) {
        this.myPoints = myPoints;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getMyUnit() {
        return myUnit;
    }

    public void setMyUnit(int myUnit) {
        this.myUnit = myUnit;
    }

    public List<UnitInfoListBean> getUnitInfoList() {
        return unitInfoList;
    }

    public void setUnitInfoList(List<UnitInfoListBean> unitInfoList) {
        this.unitInfoList = unitInfoList;
    }

    public static class UnitInfoListBean extends BaseBean {

        private int unitId;
        private int rank;
        private String unitName;
        /**
         * An int rather than a boolean; this class gives its values no meaning.
         */
        private int isPass;

        public int getUnitId() {
            return unitId;
        }

        public void setUnitId(int unitId) {
            this.unitId = unitId;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getUnitName() {
            return unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public int getIsPass() {
            return isPass;
        }

        public void setIsPass(int isPass) {
            this.isPass = isPass;
        }
    }
}
