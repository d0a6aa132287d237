// Timing-backend stand-in: the data it holds, loaded from stubs/backend-seed.json and changed by what the app sends.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Seed {
    Version latestVersion;
    List<Organiser> organisers = new ArrayList<>();
    List<Device> devices = new ArrayList<>();
    List<BagUser> bagUsers = new ArrayList<>();
    List<Competition> competitions = new ArrayList<>();

    static class Version {
        String version, url, desc;
        int isForce;
    }

    static class Organiser {
        String orgId, userId, userName, phone, pwd;
        boolean authorized;
    }

    static class Device {
        String deviceId, orgId;
    }

    static class BagUser {
        String bagUserId, phone, verificationCd;
        int cmptId;
        // set by mergeBagUser
        Integer workId;
        String workChannel;
    }

    static class Competition {
        int cmptId, cmptType;
        String orgId, cmptName, cmptTypeValue, beginClock;
        int beginDays, endDays;
        int opened, isSetRank, gpsLived, videoLived, rankShow, isPublish;
        List<Checkpoint> checkpoints = new ArrayList<>();
        List<Road> roads = new ArrayList<>();
        List<Team> teams = new ArrayList<>();
        List<Entrant> entrants = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Work> works = new ArrayList<>();
        List<Binding> uhfBindings = new ArrayList<>();
        // worked out at load time
        transient long beginMs, endMs;
        // enrollId -> cpId -> punch time (ms)
        transient Map<Integer, Map<Integer, Long>> records = new HashMap<>();
    }

    static class Checkpoint {
        int id, distance;
        String name;
    }

    static class Road {
        int id, roadType;
        String name;
        List<Seg> segs = new ArrayList<>();
        List<Ranking> rankings = new ArrayList<>();
    }

    static class Seg {
        int id;
        String name, openClock;
        List<Integer> cps = new ArrayList<>();
        // gun time, set from openClock at load time and by timeSet.do
        transient long open;
    }

    static class Ranking {
        int id, userGender;
        String listName;
    }

    static class Team {
        int id, roadId;
        String name;
    }

    static class Entrant {
        int enrollId, roadId, sex;
        Integer teamId;
        String memberId, name, identityNo, phone, markNo, chipNo, pickupCode, clothesSize, gpsId, photoUrl;
        boolean registered;
        boolean invalid;
        String checkInTime;
        Map<String, String> remarks = new HashMap<>();
        // workId -> claim
        Map<Integer, Claim> claims = new HashMap<>();
    }

    static class Claim {
        String claimTime, workChannel, bagUserId, remark, clothesSize;
    }

    static class Work {
        int workId;
        String workName, workChannel, workShow;
        List<Integer> roadIds = new ArrayList<>();
        List<Integer> goodsIds = new ArrayList<>();
    }

    static class Goods {
        int goods_id, goods_classify;
        String goods_name, goods_replace, allot_type, enroll_field;
        // model ("" for goods without models) -> stock, shared by the competition's works
        LinkedHashMap<String, Integer> stock = new LinkedHashMap<>();
    }

    static class Binding {
        int id, cpId;
        String deviceId, startTime, endTime;
    }
}
