package com.neusoft.belvalix.timer.domain;

import java.util.List;

/**
 * 成绩详情中一个参赛人的分段成绩
 */
public class ScoreMemberModel {
    private List<ScoreSegModel> segs;

    public List<ScoreSegModel> getSegs() {
        return segs;
    }
}
