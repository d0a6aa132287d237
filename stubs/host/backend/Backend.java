// Timing-backend stand-in: what each endpoint does with the data it holds (stores what the app sends, answers from it).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import backend.TimerBackend.Request;

class Backend {
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new Gson();

    final String base;
    private final Seed data;

    Backend(Seed data, String base) {
        this.data = data;
        this.base = base;
        LocalDate today = LocalDate.now(ZONE);
        for (Seed.Competition c : data.competitions) {
            LocalTime clock = LocalTime.parse(c.beginClock == null ? "00:00:00" : c.beginClock);
            c.beginMs = ms(today.plusDays(c.beginDays).atTime(clock));
            c.endMs = ms(today.plusDays(c.endDays).atTime(23, 59, 59));
            for (Seed.Road r : c.roads) {
                for (Seed.Seg s : r.segs) {
                    s.open = ms(today.plusDays(c.beginDays).atTime(LocalTime.parse(s.openClock)));
                }
            }
            // binding times given as clock times fall on the first day
            for (Seed.Binding b : c.uhfBindings) {
                b.startTime = b.startTime.length() == 8 ? today.plusDays(c.beginDays) + " " + b.startTime : b.startTime;
                b.endTime = b.endTime.length() == 8 ? today.plusDays(c.beginDays) + " " + b.endTime : b.endTime;
            }
        }
    }

    void routes(Map<String, Function<Request, JsonObject>> routes) {
        routes.put("login.do", this::login);
        routes.put("raceList/raceInfo.do", this::raceInfo);
        routes.put("checkVersion.do", this::checkVersion);
        routes.put("getCmpt.do", this::getCmpt);
        routes.put("timeSet.do", this::timeSet);
        routes.put("getCheckInInfosByRoadId.do", this::roadStatistics);
        routes.put("getCheckInInfosByCmptId.do", this::cmptStatistics);
        routes.put("initNewList.do", this::initNewList);
        routes.put("getRankData.do", this::getRankData);
        routes.put("getScoreInfo.do", this::getScoreInfo);
        routes.put("cmpt/recordUploadJson.do", this::recordUpload);
        routes.put("toggleScoreValid.do", this::toggleScoreValid);
        routes.put("setOpened.do", this::setOpened);
        routes.put("getRaceOpenStatus.do", this::getRaceOpenStatus);
        routes.put("updateRaceOpenStatus.do", this::updateRaceOpenStatus);
        routes.put("checkPointerList.do", this::checkPointerList);
        routes.put("getMarkNo.do", this::getMarkNo);
        routes.put("updateRescuePhone.do", this::updateRescuePhone);
        routes.put("getEnrollInfo.do", this::getEnrollInfo);
        routes.put("queryCmptUhfConfig.do", this::queryCmptUhfConfig);
        routes.put("updUhfCP.do", this::updUhfCP);
        routes.put("bagwork/sendVerificationCd.do", this::sendVerificationCd);
        routes.put("bagwork/workList.do", this::workList);
        routes.put("bagwork/workInfo.do", this::workInfo);
        routes.put("getPersonInfo.do", this::getPersonInfo);
        routes.put("baggoods/existInfo.do", this::existInfo);
        routes.put("bagwork/mergeEnrollClaim.do", this::mergeEnrollClaim);
        routes.put("bagwork/getEnrollWorkInfo.do", this::getEnrollWorkInfo);
        routes.put("bagwork/mergeBagUser.do", this::mergeBagUser);
        routes.put("runner/webapi/activityCheckin", this::activityCheckin);
        routes.put("api-timer/v1/cp-miss-check", this::cpMissCheck);
    }

    private static final JsonObject DENIED = obj("status", 1005, "msg", "没有权限", "message", "没有权限");

    // ---------------------------------------------------------------- login, competitions, version

    private JsonObject login(Request r) {
        String phone = r.need("phone"), pwd = r.need("pwd");
        Seed.Organiser o = find(data.organisers, x -> x.phone.equals(phone));
        if (o == null || !o.pwd.equals(pwd)) {
            return obj("status", 1, "msg", "手机号或密码错误");
        }
        if (!o.authorized) {
            return DENIED;
        }
        return obj("status", 0, "content", obj("orgId", o.orgId, "userName", o.userName, "userId", o.userId));
    }

    private JsonObject raceInfo(Request r) {
        String orgId = r.need("orgId");
        String start = r.need("start"), end = r.need("end");
        Seed.Organiser o = find(data.organisers, x -> x.orgId.equals(orgId));
        if (o != null && !o.authorized) {
            return DENIED;
        }
        List<Seed.Competition> list = new ArrayList<>();
        for (Seed.Competition c : data.competitions) {
            if (c.orgId.equals(orgId)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Seed.Competition c) -> c.beginMs).reversed());
        // start and end, when given, window the list by position
        if (!start.isEmpty() && !end.isEmpty()) {
            int from = Math.min(Integer.parseInt(start), list.size());
            list = list.subList(from, Math.max(from, Math.min(Integer.parseInt(end), list.size())));
        }
        JsonArray notStarted = new JsonArray(), ongoing = new JsonArray(), ended = new JsonArray();
        long now = System.currentTimeMillis();
        for (Seed.Competition c : list) {
            JsonObject item = obj("cmptId", c.cmptId, "cmptName", c.cmptName, "cmptBeginTime", text(c.beginMs),
                    "cmptType", String.valueOf(c.cmptType), "cmptTypeValue", c.cmptTypeValue);
            (now < c.beginMs ? notStarted : now > c.endMs ? ended : ongoing).add(item);
        }
        return obj("status", 0, "notStartedRaceList", notStarted, "ongoingRaceList", ongoing, "alreadyEndedRaceList", ended);
    }

    private JsonObject checkVersion(Request r) {
        String v = r.need("v");
        r.need("type");
        Seed.Version latest = data.latestVersion;
        boolean hasNew = latest != null && compareVersions(latest.version, v) > 0;
        JsonObject reply = obj("status", 0, "hasNew", hasNew ? 1 : 0);
        if (hasNew) {
            String url = latest.url.contains("://") ? latest.url : base + latest.url;
            reply.add("content", obj("url", url, "desc", latest.desc, "version", latest.version, "isForce", latest.isForce));
        }
        return reply;
    }

    private JsonObject getCmpt(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String keyword = r.need("keyword");
        int level = Integer.parseInt(r.need("level"));
        if (c == null) {
            return obj("status", 0, "message", "赛事不存在");
        }
        if (denied(c)) {
            return DENIED;
        }
        JsonObject cmpt = obj("cmptId", c.cmptId, "cmptName", c.cmptName, "cmptType", c.cmptType, "orgId", c.orgId,
                "cmptBeginTime", text(c.beginMs), "cmptEndTime", text(c.endMs), "opened", c.opened, "isSetRank", c.isSetRank,
                "gpsLived", c.gpsLived, "videoLived", c.videoLived, "rankShow", c.rankShow, "openedStatus", openedStatus(c));
        if (level >= 2) {
            JsonArray roads = new JsonArray();
            for (Seed.Road road : c.roads) {
                if (!road.name.contains(keyword)) {
                    continue;
                }
                JsonObject item = obj("id", road.id, "name", road.name, "roadType", road.roadType);
                if (level >= 3) {
                    JsonArray segs = new JsonArray();
                    for (Seed.Seg s : road.segs) {
                        JsonArray cps = new JsonArray();
                        for (int i = 0; i < s.cps.size(); i++) {
                            Seed.Checkpoint cp = checkpoint(c, s.cps.get(i));
                            cps.add(obj("id", s.id * 100 + i + 1, "checkPointId", cp.id, "cpName", cp.name, "distance", cp.distance));
                        }
                        segs.add(obj("id", s.id, "name", s.name, "open", s.open, "cps", cps));
                    }
                    item.add("segs", segs);
                }
                roads.add(item);
            }
            cmpt.add("roads", roads);
            JsonArray cps = new JsonArray();
            for (Seed.Checkpoint cp : c.checkpoints) {
                cps.add(obj("id", cp.id, "name", cp.name, "cmptId", c.cmptId, "distance", cp.distance));
            }
            cmpt.add("cps", cps);
        }
        return obj("status", 0, "cmpt", cmpt);
    }

    private JsonObject timeSet(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        int roadId = Integer.parseInt(r.need("roadId")), segId = Integer.parseInt(r.need("segId"));
        String startTime = r.need("startTime");
        if (c != null && denied(c)) {
            return DENIED;
        }
        Seed.Road road = c == null ? null : find(c.roads, x -> x.id == roadId);
        Seed.Seg seg = road == null ? null : find(road.segs, x -> x.id == segId);
        if (seg == null) {
            return obj("status", 1, "message", "分段不存在");
        }
        try {
            seg.open = ms(LocalDateTime.parse(startTime, TIME));
        } catch (DateTimeParseException e) {
            return obj("status", 1, "message", "时间格式不正确");
        }
        return obj("status", 0, "message", "成功");
    }

    // ---------------------------------------------------------------- statistics

    private JsonObject roadStatistics(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        int roadId = Integer.parseInt(r.need("roadId"));
        if (c != null && denied(c)) {
            return DENIED;
        }
        Seed.Road road = c == null ? null : find(c.roads, x -> x.id == roadId);
        List<Seed.Entrant> entrants = road == null ? new ArrayList<>() : onRoad(c, road);
        int players = 0, finished = 0, checkedIn = 0;
        for (Seed.Entrant e : entrants) {
            players += punches(c, e).isEmpty() ? 0 : 1;
            finished += finish(c, road, e) != null ? 1 : 0;
            checkedIn += e.registered ? 1 : 0;
        }
        JsonArray cpList = new JsonArray();
        if (road != null) {
            for (Seed.Seg s : road.segs) {
                for (int cpId : s.cps) {
                    int punched = 0;
                    for (Seed.Entrant e : entrants) {
                        punched += punches(c, e).containsKey(cpId) ? 1 : 0;
                    }
                    Seed.Checkpoint cp = checkpoint(c, cpId);
                    cpList.add(obj("cpId", cpId, "cpName", cp.name, "segCpName", s.name + "-" + cp.name, "cpFinishedNumbers", punched,
                            "cpNotClockInNumbers", entrants.size() - punched, "cpFinishedRate", rate(punched, entrants.size())));
                }
            }
        }
        int n = entrants.size();
        return obj("status", 0, "userRoadEnrollCount", n, "userRoadPlayersCount", players, "userRoadNotPlayersCount", n - players,
                "userRoadPlayRate", rate(players, n), "roadFinishedNumbers", finished, "roadNotClockInNumbers", n - finished,
                "roadFinishedRate", rate(finished, n), "checkInCount", checkedIn, "unCheckInCount", n - checkedIn, "cpClockInList", cpList);
    }

    private JsonObject cmptStatistics(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        if (c != null && denied(c)) {
            return DENIED;
        }
        int n = 0, players = 0, finished = 0, checkedIn = 0;
        int[] play = new int[3], finish = new int[3], count = new int[3];
        for (Seed.Entrant e : c == null ? new ArrayList<Seed.Entrant>() : c.entrants) {
            boolean played = !punches(c, e).isEmpty(), done = finish(c, road(c, e.roadId), e) != null;
            int sex = e.sex == 1 || e.sex == 2 ? e.sex : 0;
            n++;
            count[sex]++;
            players += played ? 1 : 0;
            play[sex] += played ? 1 : 0;
            finished += done ? 1 : 0;
            finish[sex] += done ? 1 : 0;
            checkedIn += e.registered ? 1 : 0;
        }
        return obj("status", 0, "userEnrollCount", n, "userPlayersCount", players, "finishedNumbers", finished,
                "finishedRate", rate(finished, n), "playRate", rate(players, n),
                "malePlayCount", play[1], "maleFinishCount", finish[1], "maleFinishRate", rate(finish[1], count[1]),
                "femalePlayCount", play[2], "femaleFinishCount", finish[2], "femaleFinishRate", rate(finish[2], count[2]),
                "cmptCheckInCount", checkedIn, "cmptUnCheckInCount", n - checkedIn);
    }

    // ---------------------------------------------------------------- rankings and scores

    private JsonObject initNewList(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String keyword = r.need("keyword");
        int roadId = Integer.parseInt(r.need("roadId"));
        if (c != null && denied(c)) {
            return DENIED;
        }
        JsonArray rankings = new JsonArray();
        Seed.Road road = c == null ? null : find(c.roads, x -> x.id == roadId);
        if (road != null) {
            for (Seed.Ranking rk : road.rankings) {
                if (rk.listName.contains(keyword)) {
                    rankings.add(obj("id", rk.id, "cmptId", c.cmptId, "roadId", road.id, "listName", rk.listName,
                            "userGender", rk.userGender, "enable", true));
                }
            }
        }
        return obj("status", 0, "rankings", rankings);
    }

    private JsonObject getRankData(Request r) {
        String keyword = r.need("keyword");
        int pageNo = Integer.parseInt(r.need("pageNo")), rows = Integer.parseInt(r.need("pageRowCount"));
        int rankId = Integer.parseInt(r.need("rankId"));
        Object[] found = ranking(rankId);
        if (found == null) {
            return obj("status", 0, "list", new JsonArray(), "header", new JsonArray(), "pageCount", 0);
        }
        Seed.Competition c = (Seed.Competition) found[0];
        if (denied(c)) {
            return DENIED;
        }
        Seed.Road road = (Seed.Road) found[1];
        Seed.Ranking rk = (Seed.Ranking) found[2];
        boolean teams = road.roadType == 2 && rk.userGender == -1;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject row : teams ? teamRows(c, road) : rows(c, road, rk)) {
            if (keyword.isEmpty() || row.get("name").getAsString().contains(keyword) || row.get("match").getAsString().contains(keyword)) {
                row.remove("match");
                all.add(row);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * rows; i >= 0 && i < Math.min(all.size(), pageNo * rows); i++) {
            page.add(all.get(i));
        }
        JsonArray header = new JsonArray();
        String[] columns = teams ? new String[]{"名次", "index", "队名", "name", "成绩", "time"}
                : new String[]{"名次", "index", "号码", "mark", "姓名", "name", "枪声成绩", "time", "净成绩", "realTime"};
        for (int i = 0; i < columns.length; i += 2) {
            header.add(obj("title", columns[i], "key", columns[i + 1]));
        }
        return obj("status", 0, "list", page, "header", header, "pageCount", (all.size() + rows - 1) / rows);
    }

    /** Finishers of a ranking: valid ones by time, numbered, then the invalid ones. */
    private List<JsonObject> rows(Seed.Competition c, Seed.Road road, Seed.Ranking rk) {
        List<Seed.Entrant> finishers = new ArrayList<>();
        for (Seed.Entrant e : onRoad(c, road)) {
            if ((rk.userGender == -1 || rk.userGender == e.sex) && finish(c, road, e) != null) {
                finishers.add(e);
            }
        }
        finishers.sort(Comparator.comparing((Seed.Entrant e) -> e.invalid).thenComparingLong(e -> time(c, road, e)));
        List<JsonObject> rows = new ArrayList<>();
        int index = 0;
        for (Seed.Entrant e : finishers) {
            rows.add(obj("id", String.valueOf(e.enrollId), "index", e.invalid ? "-" : String.valueOf(++index), "mark", e.markNo,
                    "name", e.name, "time", time(c, road, e), "realTime", realTime(c, road, e), "isValid", !e.invalid,
                    "isCpsOk", cpsOk(c, road, e), "isCloseDoor", false, "match", e.markNo));
        }
        return rows;
    }

    /** Teams whose members have all finished, ranked by their last member's time. */
    private List<JsonObject> teamRows(Seed.Competition c, Seed.Road road) {
        List<Object[]> done = new ArrayList<>();
        for (Seed.Team t : c.teams) {
            if (t.roadId != road.id) {
                continue;
            }
            long time = 0;
            boolean valid = true, ok = true, finished = true;
            StringBuilder marks = new StringBuilder();
            for (Seed.Entrant e : members(c, t)) {
                finished &= finish(c, road, e) != null;
                if (finished) {
                    time = Math.max(time, time(c, road, e));
                    valid &= !e.invalid;
                    ok &= cpsOk(c, road, e);
                }
                marks.append(e.markNo).append(' ').append(e.name).append(' ');
            }
            if (finished && !members(c, t).isEmpty()) {
                done.add(new Object[]{t, time, valid, ok, marks.toString()});
            }
        }
        done.sort(Comparator.comparing((Object[] x) -> !(Boolean) x[2]).thenComparingLong(x -> (Long) x[1]));
        List<JsonObject> rows = new ArrayList<>();
        int index = 0;
        for (Object[] x : done) {
            Seed.Team t = (Seed.Team) x[0];
            boolean valid = (Boolean) x[2];
            rows.add(obj("id", String.valueOf(t.id), "index", valid ? String.valueOf(++index) : "-", "name", t.name, "time", x[1],
                    "isValid", valid, "isCpsOk", x[3], "isCloseDoor", false, "match", x[4]));
        }
        return rows;
    }

    private JsonObject getScoreInfo(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        int rankId = Integer.parseInt(r.need("rankId")), id = Integer.parseInt(r.need("id"));
        String type = r.need("type");
        if (c == null) {
            return obj("status", 1, "message", "赛事不存在");
        }
        if (denied(c)) {
            return DENIED;
        }
        Object[] found = ranking(rankId);
        Seed.Ranking rk = found == null ? null : (Seed.Ranking) found[2];
        if ("1".equals(type)) {
            Seed.Team t = find(c.teams, x -> x.id == id);
            if (t == null) {
                return obj("status", 1, "message", "团队不存在");
            }
            Seed.Road road = road(c, t.roadId);
            JsonArray members = new JsonArray();
            for (Seed.Entrant e : members(c, t)) {
                Long end = finish(c, road, e);
                members.add(obj("userId", e.enrollId, "name", e.name, "markNo", e.markNo, "isValid", !e.invalid,
                        "isCpsOk", cpsOk(c, road, e), "isCloseDoor", false, "correctedTotalTimespan", end == null ? 0 : time(c, road, e)));
            }
            return obj("status", 0, "cmptName", c.cmptName, "roadName", road.name, "type", 1, "memberList", members,
                    "totalScore", obj("id", t.id, "name", t.name, "rank", rank(c, rk, String.valueOf(t.id))));
        }
        Seed.Entrant e = find(c.entrants, x -> x.enrollId == id);
        if (e == null) {
            return obj("status", 1, "message", "成绩不存在");
        }
        Seed.Road road = road(c, e.roadId);
        Map<Integer, Long> punches = punches(c, e);
        long gun = gun(road);
        JsonArray segs = new JsonArray();
        int index = 0;
        for (Seed.Seg s : road.segs) {
            JsonArray cps = new JsonArray();
            Long last = null;
            for (int cpId : s.cps) {
                Seed.Checkpoint cp = checkpoint(c, cpId);
                Long at = punches.get(cpId);
                last = at == null ? last : at;
                cps.add(obj("cpIndex", ++index, "cpId", cpId, "cpName", cp.name, "segCpName", s.name + "-" + cp.name,
                        "cpLength", cp.distance, "cpTimespan", at == null ? 0 : at - gun, "cpStopTime_admin", at == null ? "" : text(at),
                        "cpStopTime_admin_ms70", at == null ? 0 : at));
            }
            segs.add(obj("segId", s.id, "segName", s.name, "segStartTime", s.open, "segStopTime", last == null ? 0 : last,
                    "segTimespan", last == null ? 0 : last - s.open, "cps", cps));
        }
        Long end = finish(c, road, e);
        JsonObject total = obj("id", e.enrollId, "markNo", e.markNo, "name", e.name, "isValid", e.invalid ? 0 : 1,
                "isCpsOk", cpsOk(c, road, e) ? 1 : 0, "rank", rank(c, rk, String.valueOf(e.enrollId)),
                "timespan", end == null ? 0 : time(c, road, e), "realTimespan", end == null ? 0 : realTime(c, road, e),
                "length", checkpoint(c, last(road)).distance);
        return obj("status", 0, "cmptName", c.cmptName, "roadName", road.name, "rankName", rk == null ? "" : rk.listName, "type", 2,
                "memberList", arr(obj("segs", segs)), "totalScore", total);
    }

    /** The place of a row id in a ranking, or "--". */
    private String rank(Seed.Competition c, Seed.Ranking rk, String id) {
        Object[] found = rk == null ? null : ranking(rk.id);
        if (found == null || found[0] != c) {
            return "--";
        }
        Seed.Road road = (Seed.Road) found[1];
        for (JsonObject row : road.roadType == 2 && rk.userGender == -1 ? teamRows(c, road) : rows(c, road, rk)) {
            if (row.get("id").getAsString().equals(id)) {
                String index = row.get("index").getAsString();
                return "-".equals(index) ? "--" : index;
            }
        }
        return "--";
    }

    /**
     * Records "no,ms,type,cpId;..." where no is a chip or bib number; type 1 (read) and 2 (card gone) keep the
     * earliest time at the checkpoint, 3 sets it, 4 deletes it.
     */
    private JsonObject recordUpload(Request r) {
        JsonObject body = r.jsonObject();
        if (!body.has("cmptId") || !body.has("records")) {
            throw new Request.Missing(body.has("cmptId") ? "records" : "cmptId");
        }
        Seed.Competition c = cmpt(body.get("cmptId").getAsString());
        if (c == null) {
            return obj("status", "fail", "message", "赛事不存在");
        }
        if (denied(c)) {
            return obj("status", "1005", "message", "没有权限");
        }
        int stored = 0;
        for (String record : body.get("records").getAsString().split(";")) {
            String[] f = record.trim().split(",");
            if (f.length != 4) {
                continue;
            }
            Seed.Entrant e = find(c.entrants, x -> f[0].equals(x.chipNo));
            if (e == null) {
                e = find(c.entrants, x -> f[0].equals(x.markNo));
            }
            int cpId = Integer.parseInt(f[3].trim());
            if (e == null || find(c.checkpoints, x -> x.id == cpId) == null) {
                continue;
            }
            long at = Long.parseLong(f[1].trim());
            Map<Integer, Long> punches = c.records.computeIfAbsent(e.enrollId, k -> new HashMap<>());
            switch (f[2].trim()) {
                case "1":
                case "2":
                    punches.merge(cpId, at, Math::min);
                    break;
                case "3":
                    punches.put(cpId, at);
                    break;
                case "4":
                    punches.remove(cpId);
                    break;
                default:
                    continue;
            }
            stored++;
        }
        return obj("status", "success", "message", "0", "count", stored);
    }

    private JsonObject toggleScoreValid(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String markNo = r.need("markNo");
        r.need("reason");
        if (c != null && denied(c)) {
            return DENIED;
        }
        Seed.Entrant e = c == null ? null : find(c.entrants, x -> markNo.equals(x.markNo));
        if (e == null) {
            return obj("status", 1, "message", "号码不存在");
        }
        if (c.isPublish == 2) {
            return obj("status", 1, "message", "成绩已正式发布，不能修改");
        }
        e.invalid = !e.invalid;
        return obj("status", 0, "isValid", e.invalid ? 0 : 1);
    }

    // ---------------------------------------------------------------- race-open switches

    private int openedStatus(Seed.Competition c) {
        return c.isPublish == 1 ? 2 : c.isPublish == 2 ? 3 : System.currentTimeMillis() < c.beginMs ? 0 : 1;
    }

    private JsonObject openFlags(Seed.Competition c) {
        return obj("opened", c.opened, "isSetRank", c.isSetRank, "gpsLived", c.gpsLived, "videoLived", c.videoLived,
                "rankShow", c.rankShow, "isPublish", c.isPublish, "openedStatus", openedStatus(c));
    }

    private JsonObject setOpened(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        int opened = Integer.parseInt(r.need("opened"));
        if (c == null) {
            return obj("status", 1, "message", "赛事不存在");
        }
        if (denied(c)) {
            return DENIED;
        }
        c.opened = opened;
        c.isSetRank = intOr(r.opt("isSetRank"), c.isSetRank);
        c.gpsLived = intOr(r.opt("gpsLived"), c.gpsLived);
        c.videoLived = intOr(r.opt("videoLived"), c.videoLived);
        c.isPublish = intOr(r.opt("isPublish"), c.isPublish);
        c.rankShow = intOr(r.opt("rankShow"), c.rankShow);
        return obj("status", 0, "openedStatus", openedStatus(c));
    }

    private JsonObject getRaceOpenStatus(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        if (c == null) {
            return obj("status", 1, "message", "赛事不存在");
        }
        return denied(c) ? DENIED : obj("status", 0, "response", openFlags(c));
    }

    /** type: 1 opened, 2 isSetRank, 3 gpsLived, 4 videoLived, 5 isPublish, 6 rankShow. */
    private JsonObject updateRaceOpenStatus(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        int type = Integer.parseInt(r.need("type")), value = Integer.parseInt(r.need("updateStatus"));
        if (c == null) {
            return obj("status", 1, "message", "赛事不存在");
        }
        if (denied(c)) {
            return DENIED;
        }
        switch (type) {
            case 1: c.opened = value; break;
            case 2: c.isSetRank = value; break;
            case 3: c.gpsLived = value; break;
            case 4: c.videoLived = value; break;
            case 5: c.isPublish = value; break;
            case 6: c.rankShow = value; break;
            default: return obj("status", 1, "message", "开关类型不存在");
        }
        return obj("status", 0, "response", openFlags(c));
    }

    // ---------------------------------------------------------------- checkpoints, entry list, enrol info

    private JsonObject checkPointerList(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        if (c != null && denied(c)) {
            return DENIED;
        }
        JsonArray list = new JsonArray();
        for (Seed.Checkpoint cp : c == null ? new ArrayList<Seed.Checkpoint>() : c.checkpoints) {
            list.add(obj("checkId", cp.id, "checkName", cp.name));
        }
        return obj("status", 0, "checkList", list);
    }

    private JsonObject getMarkNo(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        if (c != null && denied(c)) {
            return DENIED;
        }
        JsonArray list = new JsonArray();
        for (Seed.Entrant e : c == null ? new ArrayList<Seed.Entrant>() : c.entrants) {
            list.add(obj("deviceId", e.chipNo, "enroll_id", e.enrollId, "member_id", e.memberId, "item_id", e.roadId,
                    "cmpt_id", c.cmptId, "member_name", e.name, "identity_no", e.identityNo, "registered", e.registered ? 1 : -1,
                    "sex", e.sex, "phone", e.phone, "markNo", e.markNo, "checkInTime", e.checkInTime));
        }
        return obj("status", 0, "memberList", list);
    }

    private JsonObject updateRescuePhone(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String markNo = r.need("markNo"), num = r.need("remarkNum"), value = r.need("remarkValue");
        if (c != null && denied(c)) {
            return DENIED;
        }
        Seed.Entrant e = c == null ? null : find(c.entrants, x -> markNo.equals(x.markNo));
        int n = num.matches("\\d{1,2}") ? Integer.parseInt(num) : 0;
        if (e == null || n < 1 || n > 10) {
            return obj("status", 1, "message", e == null ? "号码不存在" : "备用字段不存在");
        }
        e.remarks.put("remark" + n, value);
        return obj("status", 0, "message", "成功");
    }

    private JsonObject getEnrollInfo(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String markNo = r.need("markNo");
        if (c != null && denied(c)) {
            return DENIED;
        }
        Seed.Entrant e = c == null ? null : find(c.entrants, x -> markNo.equals(x.markNo));
        if (e == null) {
            return obj("status", 1, "message", "号码不存在");
        }
        JsonObject content = obj("name", e.name, "markNo", e.markNo);
        for (int i = 1; i <= 10; i++) {
            content.addProperty("remark" + i, e.remarks.get("remark" + i));
        }
        return obj("status", 0, "content", content);
    }

    /** Check-ins [{enrollId, itemId, checkinTime}] from the runner base; the first of a competition without access is answered 1005. */
    private JsonObject activityCheckin(Request r) {
        int stored = 0;
        for (JsonElement item : r.jsonArray()) {
            JsonObject o = item.getAsJsonObject();
            if (!o.has("enrollId") || o.get("enrollId").isJsonNull() || !o.has("itemId") || o.get("itemId").isJsonNull()) {
                continue;
            }
            String enrollId = o.get("enrollId").getAsString(), itemId = o.get("itemId").getAsString();
            for (Seed.Competition c : data.competitions) {
                Seed.Entrant e = find(c.entrants, x -> String.valueOf(x.enrollId).equals(enrollId) && String.valueOf(x.roadId).equals(itemId));
                if (e != null) {
                    if (denied(c)) {
                        return DENIED;
                    }
                    e.registered = true;
                    e.checkInTime = o.has("checkinTime") ? o.get("checkinTime").getAsString() : text(System.currentTimeMillis());
                    stored++;
                }
            }
        }
        return obj("status", 0, "count", stored);
    }

    /** Chips that punched a later checkpoint of their road but not this one. */
    private JsonObject cpMissCheck(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        int cpId = Integer.parseInt(r.need("cpId"));
        r.need("chkFlg");
        if (c != null && denied(c)) {
            return obj("code", 1005, "message", "没有权限");
        }
        JsonArray chips = new JsonArray();
        for (Seed.Entrant e : c == null ? new ArrayList<Seed.Entrant>() : c.entrants) {
            List<Integer> cps = roadCps(road(c, e.roadId));
            Map<Integer, Long> punches = punches(c, e);
            int at = cps.indexOf(cpId);
            if (at >= 0 && !punches.containsKey(cpId) && cps.subList(at + 1, cps.size()).stream().anyMatch(punches::containsKey)) {
                chips.add(e.chipNo);
            }
        }
        return obj("code", 200, "message", "ok", "data", obj("cmptId", c == null ? 0 : c.cmptId, "cpId", cpId, "count", chips.size(),
                "markNoList", chips));
    }

    // ---------------------------------------------------------------- UHF devices

    private JsonObject queryCmptUhfConfig(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        if (c != null && denied(c)) {
            return DENIED;
        }
        JsonArray content = new JsonArray(), devices = new JsonArray();
        if (c != null) {
            for (Seed.Checkpoint cp : c.checkpoints) {
                boolean bound = false;
                for (Seed.Binding b : c.uhfBindings) {
                    if (b.cpId == cp.id) {
                        bound = true;
                        content.add(obj("id", b.id, "cmptId", c.cmptId, "cmptName", c.cmptName, "cpId", cp.id, "cpName", cp.name,
                                "deviceId", b.deviceId, "startTime", b.startTime, "endTime", b.endTime));
                    }
                }
                if (!bound) {
                    content.add(obj("id", 0, "cmptId", c.cmptId, "cmptName", c.cmptName, "cpId", cp.id, "cpName", cp.name));
                }
            }
            for (Seed.Device d : data.devices) {
                if (d.orgId.equals(c.orgId)) {
                    devices.add(obj("id", 0, "cmptId", c.cmptId, "cmptName", c.cmptName, "deviceId", d.deviceId));
                }
            }
        }
        return obj("status", 0, "content", content, "devList", devices);
    }

    /** infoList={cmptId, userId, uhfList[...]}: the competition's whole binding list, sent by its organiser. */
    private JsonObject updUhfCP(Request r) {
        JsonObject info = JsonParser.parseString(r.need("infoList")).getAsJsonObject();
        Seed.Competition c = info.has("cmptId") ? cmpt(info.get("cmptId").getAsString()) : null;
        String userId = info.has("userId") && !info.get("userId").isJsonNull() ? info.get("userId").getAsString() : "";
        if (c == null) {
            return obj("status", "1", "message", "赛事不存在");
        }
        Seed.Organiser o = find(data.organisers, x -> x.userId.equals(userId));
        if (o == null || !o.authorized || !o.orgId.equals(c.orgId)) {
            return obj("status", "1005", "message", "没有权限");
        }
        List<Seed.Binding> bindings = new ArrayList<>();
        int next = 1;
        for (Seed.Binding b : c.uhfBindings) {
            next = Math.max(next, b.id + 1);
        }
        for (JsonElement item : info.has("uhfList") ? info.getAsJsonArray("uhfList") : new JsonArray()) {
            Seed.Binding b = GSON.fromJson(item, Seed.Binding.class);
            if (find(c.checkpoints, x -> x.id == b.cpId) == null
                    || find(data.devices, x -> x.deviceId.equals(b.deviceId) && x.orgId.equals(c.orgId)) == null) {
                return obj("status", "1", "message", "CP点或设备不存在");
            }
            if (b.id <= 0 || find(c.uhfBindings, x -> x.id == b.id) == null) {
                b.id = next++;
            }
            bindings.add(b);
        }
        c.uhfBindings = bindings;
        return obj("status", "0", "message", "成功");
    }

    // ---------------------------------------------------------------- race-pack pickup

    private JsonObject sendVerificationCd(Request r) {
        String phone = r.need("phone");
        r.need("name");
        String code = r.need("verificationCd");
        Seed.BagUser u = find(data.bagUsers, x -> x.phone.equals(phone));
        if (u == null || !u.verificationCd.equals(code)) {
            return obj("status", 1, "message", u == null ? "手机号未登记" : "验证码错误");
        }
        Seed.Competition c = cmpt(String.valueOf(u.cmptId));
        if (c == null) {
            return obj("status", 1, "message", "赛事不存在");
        }
        if (denied(c)) {
            return DENIED;
        }
        return obj("status", 0, "verificationCd", u.verificationCd, "bagUserId", u.bagUserId, "orgId", c.orgId, "cmptId", c.cmptId,
                "cmptName", c.cmptName, "cmptBeginTime", text(c.beginMs), "cmptEndTime", text(c.endMs), "cmptType", c.cmptType);
    }

    private JsonObject workList(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        if (c != null && denied(c)) {
            return DENIED;
        }
        JsonArray works = new JsonArray();
        for (Seed.Work w : c == null ? new ArrayList<Seed.Work>() : c.works) {
            works.add(obj("workId", w.workId, "workName", w.workName, "workChannel", w.workChannel));
        }
        return obj("status", 0, "workList", works);
    }

    private JsonObject workInfo(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String workId = r.need("workId");
        if (c != null && denied(c)) {
            return DENIED;
        }
        Seed.Work w = c == null ? null : find(c.works, x -> String.valueOf(x.workId).equals(workId));
        if (w == null) {
            return obj("status", 1, "message", "赛包不存在");
        }
        JsonArray goods = new JsonArray();
        for (int id : w.goodsIds) {
            Seed.Goods g = find(c.goods, x -> x.goods_id == id);
            JsonArray models = new JsonArray();
            for (String model : g.stock.keySet()) {
                if (!model.isEmpty()) {
                    models.add(obj("model", model));
                }
            }
            goods.add(obj("goods_id", g.goods_id, "goods_name", g.goods_name, "goods_classify", g.goods_classify,
                    "goods_replace", g.goods_replace, "allot_type", g.allot_type, "enroll_field", g.enroll_field, "goods_model_list", models));
        }
        return obj("status", 0, "work_show", w.workShow, "goodsList", goods);
    }

    /** One of identityNo (ID number or enrolment id, from an ID card or the QR), nickId (pickup code), markNo (bib or chip). */
    private JsonObject getPersonInfo(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String workId = r.need("workId");
        String identityNo = r.opt("identityNo"), nickId = r.opt("nickId"), markNo = r.opt("markNo");
        if (identityNo == null && nickId == null && markNo == null) {
            throw new Request.Missing("identityNo, nickId or markNo");
        }
        if (c != null && denied(c)) {
            return DENIED;
        }
        Seed.Entrant e = c == null ? null : find(c.entrants, x -> identityNo != null && (identityNo.equals(x.identityNo)
                || identityNo.equals(String.valueOf(x.enrollId))) || nickId != null && nickId.equals(x.pickupCode)
                || markNo != null && (markNo.equals(x.markNo) || markNo.equals(x.chipNo)));
        if (e == null) {
            return obj("status", 1, "message", "此人不存在");
        }
        Seed.Work w = find(c.works, x -> String.valueOf(x.workId).equals(workId));
        Seed.Claim claim = w == null ? null : e.claims.get(w.workId);
        boolean mayClaim = w != null && claim == null && (w.roadIds.isEmpty() || w.roadIds.contains(e.roadId));
        return obj("status", 0, "person", obj("isCliam", mayClaim ? 1 : 0, "enrollId", String.valueOf(e.enrollId), "name", e.name,
                "road", road(c, e.roadId).name, "markNo", e.markNo, "idCard", e.identityNo, "phoneNo", e.phone,
                "photoUrl", e.photoUrl, "photoSUrl", e.photoUrl, "remark1", e.remarks.get("remark1"), "remark2", e.remarks.get("remark2"),
                // this screen reads sex "1" as female
                "sex", e.sex == 2 ? "1" : "0", "clothesSize", claim != null && claim.clothesSize != null ? claim.clothesSize : e.clothesSize,
                "deviceId", e.chipNo, "gpsId", e.gpsId));
    }

    private JsonObject existInfo(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String model = r.need("goodsModel"), goodsId = r.need("goodsId");
        if (c != null && denied(c)) {
            return DENIED;
        }
        Seed.Goods g = c == null ? null : find(c.goods, x -> String.valueOf(x.goods_id).equals(goodsId));
        Integer stock = g == null ? null : g.stock.get(model);
        if (stock == null) {
            return obj("status", 1, "message", "物资或型号不存在");
        }
        return obj("status", 0, "goods_now", stock);
    }

    /**
     * goodsList=[{goods_id, goods_model | claim_input | claim_status}]; each item's status: 0 ok, 1 no such goods,
     * 2 no such model, 4 already claimed, 5 out of stock, 9 no such entrant. Stock is taken only when every item is 0.
     */
    private JsonObject mergeEnrollClaim(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String bagUserId = r.need("bagUserid"), workId = r.need("workId"), channel = r.need("workChannel");
        String enrollId = r.need("enrollId"), remark = r.need("remark");
        JsonArray items = JsonParser.parseString(r.need("goodsList")).getAsJsonArray();
        if (c != null && denied(c)) {
            return DENIED;
        }
        Seed.Work w = c == null ? null : find(c.works, x -> String.valueOf(x.workId).equals(workId));
        Seed.Entrant e = c == null ? null : find(c.entrants, x -> String.valueOf(x.enrollId).equals(enrollId));
        JsonArray statuses = new JsonArray();
        List<Object[]> takes = new ArrayList<>();
        String size = null;
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            int goodsId = o.get("goods_id").getAsInt();
            String model = o.has("goods_model") ? o.get("goods_model").getAsString() : "";
            Seed.Goods g = w == null || !w.goodsIds.contains(goodsId) ? null : find(c.goods, x -> x.goods_id == goodsId);
            Integer stock = g == null ? null : g.stock.containsKey(model) ? g.stock.get(model) : g.stock.get("");
            String key = g != null && g.stock.containsKey(model) ? model : "";
            int status = e == null ? 9 : g == null ? 1 : stock == null ? 2 : e.claims.containsKey(w.workId) ? 4 : stock <= 0 ? 5 : 0;
            if (status == 0) {
                takes.add(new Object[]{g, key});
                size = goodsId == 1 ? model : size;
            }
            statuses.add(obj("goods_id", String.valueOf(goodsId), "status", status));
        }
        // the goods in stock are handed out; the refused ones come back with their status
        if (!takes.isEmpty()) {
            for (Object[] take : takes) {
                ((Seed.Goods) take[0]).stock.merge((String) take[1], -1, Integer::sum);
            }
            Seed.Claim claim = new Seed.Claim();
            claim.claimTime = text(System.currentTimeMillis());
            claim.workChannel = channel;
            claim.bagUserId = bagUserId;
            claim.remark = remark;
            claim.clothesSize = size;
            e.claims.put(w.workId, claim);
        }
        return obj("status", 0, "goodsListStatus", statuses);
    }

    private JsonObject getEnrollWorkInfo(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String keyword = r.need("keyword");
        if (c != null && denied(c)) {
            return DENIED;
        }
        JsonArray list = new JsonArray();
        for (Seed.Entrant e : c == null ? new ArrayList<Seed.Entrant>() : c.entrants) {
            if (!keyword.isEmpty() && !e.name.contains(keyword) && !Arrays.asList(e.markNo, e.chipNo, e.phone, e.identityNo,
                    e.pickupCode, String.valueOf(e.enrollId)).contains(keyword)) {
                continue;
            }
            JsonArray works = new JsonArray();
            for (Seed.Work w : c.works) {
                if (w.roadIds.isEmpty() || w.roadIds.contains(e.roadId)) {
                    Seed.Claim claim = e.claims.get(w.workId);
                    works.add(obj("workName", w.workName, "isClaim", claim == null ? 0 : 1, "claimTime", claim == null ? "" : claim.claimTime));
                }
            }
            list.add(obj("name", e.name, "itemName", road(c, e.roadId).name, "markNo", e.markNo, "workList", works));
        }
        return obj("status", 0, "enrollCount", list.size(), "enrollList", list);
    }

    private JsonObject mergeBagUser(Request r) {
        Seed.Competition c = cmpt(r.need("cmptId"));
        String workId = r.need("workId"), channel = r.need("workChannel"), bagUserId = r.need("bagUserId");
        if (c != null && denied(c)) {
            return DENIED;
        }
        Seed.BagUser u = find(data.bagUsers, x -> x.bagUserId.equals(bagUserId));
        Seed.Work w = c == null ? null : find(c.works, x -> String.valueOf(x.workId).equals(workId));
        if (u == null || w == null || u.cmptId != c.cmptId || !Arrays.asList(w.workChannel.split(",")).contains(channel)) {
            return obj("status", 1, "message", "领包人、赛包或通道不存在");
        }
        u.workId = w.workId;
        u.workChannel = channel;
        return obj("status", 0, "message", "成功");
    }

    // ---------------------------------------------------------------- timing rules

    private Seed.Competition cmpt(String id) {
        return find(data.competitions, c -> String.valueOf(c.cmptId).equals(id == null ? null : id.trim()));
    }

    /** The seed gives no access to competitions of an organiser that is not authorized. */
    private boolean denied(Seed.Competition c) {
        Seed.Organiser o = find(data.organisers, x -> x.orgId.equals(c.orgId));
        return o == null || !o.authorized;
    }

    private Object[] ranking(int rankId) {
        for (Seed.Competition c : data.competitions) {
            for (Seed.Road road : c.roads) {
                for (Seed.Ranking rk : road.rankings) {
                    if (rk.id == rankId) {
                        return new Object[]{c, road, rk};
                    }
                }
            }
        }
        return null;
    }

    private static Seed.Road road(Seed.Competition c, int roadId) {
        return find(c.roads, x -> x.id == roadId);
    }

    private static Seed.Checkpoint checkpoint(Seed.Competition c, int cpId) {
        return find(c.checkpoints, x -> x.id == cpId);
    }

    private static List<Seed.Entrant> onRoad(Seed.Competition c, Seed.Road road) {
        List<Seed.Entrant> list = new ArrayList<>();
        for (Seed.Entrant e : c.entrants) {
            if (e.roadId == road.id) {
                list.add(e);
            }
        }
        return list;
    }

    private static List<Seed.Entrant> members(Seed.Competition c, Seed.Team t) {
        List<Seed.Entrant> list = new ArrayList<>();
        for (Seed.Entrant e : c.entrants) {
            if (e.teamId != null && e.teamId == t.id) {
                list.add(e);
            }
        }
        return list;
    }

    private static Map<Integer, Long> punches(Seed.Competition c, Seed.Entrant e) {
        return c.records.getOrDefault(e.enrollId, new HashMap<>());
    }

    private static List<Integer> roadCps(Seed.Road road) {
        List<Integer> cps = new ArrayList<>();
        for (Seed.Seg s : road.segs) {
            cps.addAll(s.cps);
        }
        return cps;
    }

    private static int last(Seed.Road road) {
        List<Integer> cps = roadCps(road);
        return cps.get(cps.size() - 1);
    }

    private static long gun(Seed.Road road) {
        return road.segs.get(0).open;
    }

    private static Long finish(Seed.Competition c, Seed.Road road, Seed.Entrant e) {
        return punches(c, e).get(last(road));
    }

    /** Gun time: finish less the road's start gun. */
    private static long time(Seed.Competition c, Seed.Road road, Seed.Entrant e) {
        return finish(c, road, e) - gun(road);
    }

    /** Net time: finish less the entrant's own start punch when the road has one. */
    private static long realTime(Seed.Competition c, Seed.Road road, Seed.Entrant e) {
        Long start = roadCps(road).size() > 1 ? punches(c, e).get(roadCps(road).get(0)) : null;
        return start == null ? time(c, road, e) : finish(c, road, e) - start;
    }

    private static boolean cpsOk(Seed.Competition c, Seed.Road road, Seed.Entrant e) {
        return punches(c, e).keySet().containsAll(roadCps(road));
    }

    // ---------------------------------------------------------------- helpers

    static <T> T find(List<T> list, java.util.function.Predicate<T> test) {
        for (T t : list) {
            if (test.test(t)) {
                return t;
            }
        }
        return null;
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }

    private static double rate(int part, int whole) {
        return whole == 0 ? 0 : Math.round(part * 10000.0 / whole) / 100.0;
    }

    private static int intOr(String value, int otherwise) {
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    private static long ms(LocalDateTime time) {
        return time.atZone(ZONE).toInstant().toEpochMilli();
    }

    static String text(long ms) {
        return TIME.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZONE));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0,
                    i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
