/*
 * Registers handlers, keyed by action code, for companies, workers, join applications, groups,
 * roles, positions, approval flows, type trees, projects and customers. Each handler works on
 * Store tables of JsonObject rows, using the Records helpers scoped to the caller's company, and
 * depart or user lookups that fail refuse the request. Admins, the owner included, hold every code
 * in AUTHS; other workers get the auths of their roles. Records waiting on someone carry a
 * pendingPhone: pending counts them, and handover moves them to the successor with the leaver's
 * projects. typeTree registers the list, detail, add, update and delete handlers for each type
 * table, whose rows form trees through fatherNodeId, with "", "-1" or "0" marking a top node.
 */
package com.dranorex.stubserver;

import static com.dranorex.stubserver.Records.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The company's structure on the stand-in server: companies, groups (departments), join
 * applications, workers, roles and positions, authorities, approval flows, amount / income /
 * office types, projects and customers. Tables: worker, group, role, position, application,
 * authFlow, amountType, ambAmountType, incomeType, officeType, project, customer.
 */
public final class CompanyDomain implements Domain {
    /** Every authority code the app tests; owners and admins hold them all. */
    public static final List<String> AUTHS = List.of("01", "02", "04", "06", "08", "11", "12", "13", "15", "19",
            "22", "24", "25", "26", "66", "70", "81", "111", "141", "142", "143", "145", "146", "147", "148", "150",
            "152", "156", "168", "202", "241", "251", "252", "300", "350", "352", "353", "378", "501", "502", "503",
            "507", "510", "511", "521", "522", "523", "530", "531", "532", "533", "539", "541", "542", "546", "550",
            "552", "553", "570", "583", "584", "585", "586", "588", "589", "590", "597", "598", "620", "630", "631",
            "637", "638", "639", "640", "641", "642", "648", "649", "650", "651", "652", "653", "800", "801", "802",
            "803", "1001", "1002", "1319", "1555", "1556", "1680");
    /** Flow types: 1 expense, 2 office, 3 remittance, 6 payable, 7 receivable, 8 contract, 9 income. */
    private static final String EXPENSE_FLOW = "1";
    private static final String OFFICE_FLOW = "2";

    private final Store store;

    public CompanyDomain(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> r) {
        // workers and applications
        r.put("0x201", this::workerList);
        r.put("0x205", this::addWorker);
        r.put("0x206", this::updateWorker);
        r.put("0x207", this::deleteWorker);
        r.put("0x209", c -> workerDetails(c, c.str("workerId") == null ? myWorker(c) : find(c, "worker", "id", c.str("workerId"))));
        r.put("0x230", c -> {
            JsonObject w = find(c, "worker", "id");
            Depart d = c.depart();
            if (!d.admins.remove(s(w, "cellphone"))) {
                d.admins.add(s(w, "cellphone"));
            }
            return obj("userAdmin", d.admins.contains(s(w, "cellphone")));
        });
        r.put("0x67", c -> obj("list", arr(map(workers(c), w -> contact(c, w)))));
        r.put("0x112", c -> obj("list", arr(map(page(c, where(workers(c), w -> c.str("name") == null
                || s(w, "name").contains(c.str("name")))), w -> obj("name", s(w, "name"), "cellphone", s(w, "cellphone"),
                "workerId", s(w, "id"))))));
        r.put("0x204", this::applyToDepart);
        r.put("0x202", c -> {
            List<JsonObject> apps = where(inDepart(c, "application"), a -> "0".equals(s(a, "status")));
            return obj("applyWorkers", arr(map(page(c, apps), a -> obj("cellphone", s(a, "cellphone"), "status",
                    s(a, "status"), "name", s(a, "name"), "id", s(a, "id"), "content", s(a, "content")))),
                    "newWorkerCount", where(apps, a -> !"1".equals(s(a, "read"))).size(),
                    "page", nz(c.str("page")), "rows", nz(c.str("rows")));
        });
        r.put("0x231", c -> {
            inDepart(c, "application").forEach(a -> a.addProperty("read", "1"));
            return null;
        });
        r.put("0x203", c -> {
            JsonObject a = find(c, "application", "id");
            a.addProperty("status", "2");
            a.addProperty("opinion", nz(c.str("opinion")));
            SettingsDomain.notify(store, s(a, "departId"), s(a, "cellphone"), "企业申请",
                    "您加入【" + departName(s(a, "departId")) + "】的申请被拒绝" + (c.str("opinion") == null ? "" : ": " + c.str("opinion")));
            return null;
        });
        r.put("0x221", c -> {
            User u = c.user();
            List<JsonObject> out = new ArrayList<>();
            for (String id : u.departIds) {
                Depart d = store.depart(id);
                if (d != null) {
                    out.add(obj("id", "M" + id, "status", "1", "departId", id, "departName", d.name, "content", "",
                            "roleCodeList", arr(d.owner.equals(u.cellphone) ? List.of("shenpiyuan") : List.of())));
                }
            }
            for (JsonObject a : where(store.table("application"), a -> s(a, "cellphone").equals(u.cellphone)
                    && !"1".equals(s(a, "status")))) {
                out.add(obj("id", s(a, "id"), "status", s(a, "status"), "departId", s(a, "departId"),
                        "departName", departName(s(a, "departId")), "content", s(a, "content"), "opinion", s(a, "opinion"),
                        "roleCodeList", new JsonArray()));
            }
            return obj("applyLists", arr(page(c, out)), "page", nz(c.str("page")), "rows", nz(c.str("rows")));
        });
        r.put("0x1938", this::leaveCompany);
        r.put("0x1940", this::dissolveCompany);
        r.put("0x1500", this::handover);

        // groups
        r.put("0x208", c -> obj("myCompanyGroupId", s(rootGroup(c.depart()), "id"),
                "groups", arr(map(inDepart(c, "group"), this::groupView))));
        r.put("0x211", c -> saveGroup(c, null));
        r.put("0x212", c -> saveGroup(c, "0".equals(c.str("groupId")) ? null : find(c, "group", "id", c.need("groupId"))));
        r.put("0x213", c -> {
            JsonObject g = find(c, "group", "id", c.need("groupId"));
            if (s(g, "parentGroupId").equals("0")) {
                throw new Refusal("不能删除企业本身");
            }
            if (!where(inDepart(c, "group"), x -> s(x, "parentGroupId").equals(s(g, "id"))).isEmpty()) {
                throw new Refusal("请先删除下级部门");
            }
            store.table("group").remove(g);
            workers(c).forEach(w -> remove(w.getAsJsonArray("groupIds"), s(g, "id")));
            return null;
        });
        r.put("0x219", c -> groupView(find(c, "group", "id", c.need("groupId"))));
        r.put("0x222", c -> {
            JsonObject w = myWorker(c);
            List<JsonObject> gs = where(inDepart(c, "group"), g -> contains(w.getAsJsonArray("groupIds"), s(g, "id")));
            return obj("groupList", arr(map(gs.isEmpty() ? List.of(rootGroup(c.depart())) : gs,
                    g -> obj("id", s(g, "id"), "name", s(g, "name")))));
        });

        // roles, positions, authorities
        r.put("0x214", c -> obj("roles", arr(map(inDepart(c, "role"), x -> obj("id", s(x, "id"), "name", s(x, "name"),
                "parentId", s(x, "parentId"), "canEdit", s(x, "canEdit"),
                // "0" = a leaf the app opens for editing; a top group ("-1") always opens as a folder.
                "hasSub", "-1".equals(s(x, "parentId")) || !where(inDepart(c, "role"), y -> s(y, "parentId").equals(s(x, "id"))).isEmpty() ? "1" : "0")))));
        r.put("0x215/AppDataWs/addDepartRole", c -> addRole(c, c.need("name"), nz(c.str("parentId"))));
        r.put("0x216", c -> {
            JsonObject role = find(c, "role", "id");
            if ("0".equals(s(role, "canEdit"))) {
                throw new Refusal("该岗位不能删除");
            }
            if (!where(workers(c), w -> contains(w.getAsJsonArray("roleIds"), s(role, "id"))).isEmpty()) {
                throw new Refusal("该岗位下还有员工");
            }
            store.table("role").remove(role);
            return null;
        });
        r.put("0x217", c -> {
            if ("0".equals(c.str("id")) || c.str("id") == null) {
                return addRole(c, c.need("name"), nz(c.str("parentId")));
            }
            JsonObject role = find(c, "role", "id");
            role.addProperty("name", c.need("name"));
            if (c.str("parentId") != null) {
                role.addProperty("parentId", c.str("parentId"));
            }
            return null;
        });
        r.put("0x218", c -> {
            JsonObject role = find(c, "role", "id");
            return obj("id", s(role, "id"), "name", s(role, "name"), "parented", s(role, "parentId"), "canEdit", s(role, "canEdit"));
        });
        r.put("0x210", c -> {
            List<JsonObject> roles = inDepart(c, "role");
            if (c.str("workerId") != null && "1".equals(c.str("type"))) {
                JsonArray mine = find(c, "worker", "id", c.str("workerId")).getAsJsonArray("roleIds");
                roles = where(roles, x -> contains(mine, s(x, "id")));
            }
            return obj("total", roles.size(), "roles", arr(map(roles, x -> obj("roleId", s(x, "id"), "roleName", s(x, "name"),
                    "parentsId", s(x, "parentId")))));
        });
        r.put("0x256", c -> obj("workerRole", arr(map(inDepart(c, "role"), x -> obj("id", s(x, "id"), "name", s(x, "name"),
                        "roleType", "1"))),
                "privilege", arr(map(inDepart(c, "role"), x -> obj("privilegeId", s(x, "id"), "privilegeName", s(x, "name")))),
                "remit", arr(map(inDepart(c, "role"), x -> obj("remitId", s(x, "id"), "remitName", s(x, "name"))))));
        r.put("0x1323", c -> obj("list", arr(map(inDepart(c, "position"), p -> obj("id", s(p, "id"), "name", s(p, "name"))))));
        r.put("0x1324", c -> {
            for (JsonElement e : c.arr("position")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject old = s(p, "id").isEmpty() ? null
                        : where(inDepart(c, "position"), x -> s(x, "id").equals(s(p, "id"))).stream().findFirst().orElse(null);
                if (old == null) {
                    store.table("position").add(obj("id", store.nextId("PS"), "departId", c.departId(), "name", s(p, "name")));
                } else {
                    old.addProperty("name", s(p, "name"));
                }
            }
            return null;
        });
        r.put("0x1325", c -> delete(c, "position", "id", c.need("positionId")));

        // approval flows
        r.put("0x251", c -> {
            List<JsonObject> flows = where(inDepart(c, "authFlow"), f -> (c.str("flowType") == null
                    || c.str("flowType").equals(s(f, "flowType"))) && (c.str("status") == null || c.str("status").isEmpty()
                    || c.str("status").equals(s(f, "status"))));
            return obj("authFlows", arr(map(page(c, flows), f -> obj("id", s(f, "id"), "name", s(f, "name"),
                    "flowType", s(f, "flowType"), "status", s(f, "status"), "associatedCost", "1".equals(s(f, "isAssociatedCost"))))),
                    "page", nz(c.str("page")), "rows", nz(c.str("rows")));
        });
        r.put("0x252", c -> flowView(c, find(c, "authFlow", "id")));
        r.put("0x253", c -> {
            c.need("name");
            JsonObject f = add(c, "authFlow", "id", "AF");
            f.addProperty("status", "1");
            numberSteps(f);
            return obj("id", s(f, "id"));
        });
        r.put("0x254", c -> {
            JsonObject f = update(c, "authFlow", "id");
            numberSteps(f);
            return null;
        });
        r.put("0x255", c -> {
            delete(c, "authFlow", "id");
            return null;
        });
        r.put("0x274/AppDataWs/enableNewAuthFlow", c -> {
            find(c, "authFlow", "id").addProperty("status", c.need("status"));
            return null;
        });
        r.put("0x111/AppApproveWs/fetchAuthFlows", c -> obj("list", arr(map(usableFlows(c,
                c.str("type") == null ? EXPENSE_FLOW : c.str("type")), f -> obj("id", s(f, "id"), "name", s(f, "name"))))));
        r.put("0x122", c -> obj("list", arr(map(usableFlows(c, OFFICE_FLOW), f -> obj("id", s(f, "id"), "name", s(f, "name"))))));
        r.put("0x114/AppDataWs/appExportAuthFlow", c -> {
            Map<String, String> titles = Map.of("1", "支出流程", "2", "事务流程", "3", "汇款流程");
            List<List<String>> rows = new ArrayList<>();
            rows.add(List.of("流程名称", "流程类型", "状态", "审批步骤", "审批权限"));
            List<JsonObject> roles = inDepart(c, "role");
            for (JsonObject f : where(inDepart(c, "authFlow"), f -> c.str("type") == null || c.str("type").equals(s(f, "flowType")))) {
                List<String> steps = new ArrayList<>();
                List<String> rights = new ArrayList<>();
                for (JsonElement e : namedSteps(c, steps(f))) {
                    JsonObject st = e.getAsJsonObject();
                    steps.add(s(st, "name") + "(" + (s(st, "workerId").isEmpty() ? s(st, "workerRoleName") : s(st, "workerName")) + ")");
                    List<String> names = new ArrayList<>();
                    where(roles, x -> contains(st.getAsJsonArray("privilegeIds"), s(x, "id"))).forEach(x -> names.add(s(x, "name")));
                    rights.add(String.join("、", names));
                }
                rows.add(List.of(s(f, "name"), titles.getOrDefault(s(f, "flowType"), s(f, "flowType")),
                        "1".equals(s(f, "status")) ? "启用" : "停用", String.join("→", steps), String.join("→", rights)));
            }
            return Excel.xlsx("流程", rows);
        });
        r.put("0x113/AppDataWs/appimportAuthFlow", c -> {
            if (c.files().isEmpty()) {
                throw new Refusal("缺少参数: file");
            }
            int n = 0;
            for (byte[] file : c.files()) {
                for (Map<String, String> row : Excel.rows(file)) {
                    if (row.containsKey("流程名称")) {
                        JsonArray steps = new JsonArray();
                        String[] names = row.getOrDefault("审批步骤", "").split("→");
                        String[] rights = row.getOrDefault("审批权限", "").split("→");
                        for (int i = 0; i < names.length; i++) {
                            if (!names[i].isEmpty()) {
                                steps.add(importedStep(c, names[i], i < rights.length ? rights[i] : ""));
                            }
                        }
                        JsonObject f = obj("id", store.nextId("AF"), "departId", c.departId(), "name", row.get("流程名称"),
                                "flowType", c.str("type") == null ? EXPENSE_FLOW : c.str("type"),
                                "status", "停用".equals(row.get("状态")) ? "0" : "1", "workerIds", new JsonArray(),
                                "createTime", store.now());
                        f.add(stepsKey(s(f, "flowType")), steps);
                        numberSteps(f);
                        store.table("authFlow").add(f);
                        n++;
                    }
                }
            }
            return obj("count", n);
        });

        // amount types (expense), amoeba amount types, income types, office types
        typeTree(r, "amountType", "id", "name", "0x257/AppDataWs/queryAmountTypeList", "amountTypes", "0x258", "0x259", "0x260", "0x261");
        typeTree(r, "ambAmountType", "id", "name", "0x2100", "amountTypes", "0x2101", "0x2102", "0x2103", "0x2104");
        typeTree(r, "incomeType", "incomeID", "incomeName", "0x1101", "incomeAmountTypes", "0x1102", "0x1103", "0x1104", "0x1105");
        r.put("0x1106", r.get("0x1101"));
        r.put("0x257/AppDataWs/getEndClassType", c -> {
            String table = "1".equals(c.str("type")) ? "incomeType" : "amountType";
            String idKey = table.equals("incomeType") ? "incomeID" : "id";
            String nameKey = table.equals("incomeType") ? "incomeName" : "name";
            String parent = c.str("id") == null || c.str("id").isEmpty() ? null : c.str("id");
            return obj("list", arr(map(where(inDepart(c, table), t -> parent == null ? isRoot(s(t, "fatherNodeId"))
                    : parent.equals(s(t, "fatherNodeId"))), t -> obj("id", s(t, idKey), "remark", s(t, nameKey)))));
        });
        r.put("0x107", c -> obj("list", arr(map(leaves(c, "amountType", "id"), t -> obj("id", s(t, "id"),
                "departId", s(t, "departId"), "amountType", s(t, "name"), "amountDesc", path(c, "amountType", "id", "name", t))))));
        r.put("0x2066", c -> obj("list", arr(map(leaves(c, "ambAmountType", "id"), t -> obj("id", s(t, "id"),
                "departId", s(t, "departId"), "amountType", s(t, "name"), "amountDesc", path(c, "ambAmountType", "id", "name", t))))));
        r.put("0x262", c -> obj("officeTypes", arr(map(page(c, inDepart(c, "officeType")), t -> obj("id", s(t, "id"),
                "name", s(t, "name"), "status", s(t, "status")))), "page", nz(c.str("page")), "rows", nz(c.str("rows"))));
        r.put("0x263", c -> find(c, "officeType", "id"));
        r.put("0x264", c -> {
            c.need("name");
            JsonObject t = add(c, "officeType", "id", "OT");
            t.addProperty("status", "0");
            return obj("id", s(t, "id"));
        });
        r.put("0x265", c -> "0".equals(c.str("id")) ? r.get("0x264").run(c) : update(c, "officeType", "id"));
        r.put("0x266", c -> delete(c, "officeType", "id"));
        // status "2", which every work-order list sends, asks for the types of either state, open ("1") or closed ("0")
        r.put("0x121", c -> obj("list", arr(map(where(inDepart(c, "officeType"), t -> c.str("status") == null
                || "2".equals(c.str("status")) || c.str("status").equals(s(t, "status"))), t -> obj("id", s(t, "id"), "officeType", s(t, "name"),
                "deleteStatus", s(t, "status"), "departId", s(t, "departId"))))));
        r.put("0x2201", c -> obj("list", arr(SUBJECTS)));

        // projects
        r.put("0x267", c -> {
            List<JsonObject> ps = where(inDepart(c, "project"), p -> (nz(c.str("projectStatus")).isEmpty()
                    || c.str("projectStatus").equals(s(p, "projectStatus")))
                    && (c.str("parentProjectId") == null || c.str("parentProjectId").equals(s(p, "parentProjectId")))
                    && (c.str("id") == null || c.str("id").equals(s(p, "id"))));
            return obj("projects", arr(map(page(c, ps), p -> obj("id", s(p, "id"), "name", s(p, "name"),
                    "projectHeadName", s(p, "projectHeadName"), "budget", s(p, "budget"), "fee", money(spent(s(p, "id"))),
                    "workerNum", String.valueOf(p.has("projectWorkerIds") ? p.getAsJsonArray("projectWorkerIds").size() : 0),
                    "planStartTime", s(p, "planStartTime"), "planEndTime", s(p, "planEndTime"),
                    "projectStatus", s(p, "projectStatus"), "isThereSubproject", String.valueOf(hasSub(c, p)),
                    "parentProjectId", s(p, "parentProjectId")))), "page", nz(c.str("page")), "rows", nz(c.str("rows")));
        });
        r.put("0x268", c -> projectView(c, find(c, "project", "id")));
        r.put("0x269", c -> {
            c.need("name");
            JsonObject p = add(c, "project", "id", "PJ");
            p.addProperty("projectStatus", "1");
            p.addProperty("projectHeadId", myWorker(c).get("id").getAsString());
            p.addProperty("projectHeadName", s(myWorker(c), "name"));
            p.add("mpBudget", p.remove("MpBudget"));
            return obj("id", s(p, "id"));
        });
        r.put("0x270", c -> {
            JsonObject p = update(c, "project", "id");
            if (p.has("MpBudget")) {
                p.add("mpBudget", p.remove("MpBudget"));
            }
            return null;
        });
        r.put("0x271", c -> {
            JsonObject p = find(c, "project", "id");
            if (hasSub(c, p)) {
                throw new Refusal("请先删除子项目");
            }
            store.table("project").remove(p);
            return null;
        });
        r.put("0x272", c -> {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject g : inDepart(c, "group")) {
                List<JsonObject> ws = where(workers(c), w -> contains(w.getAsJsonArray("groupIds"), s(g, "id"))
                        || ("0".equals(s(g, "parentGroupId")) && w.getAsJsonArray("groupIds").isEmpty()));
                groups.add(obj("id", s(g, "id"), "name", s(g, "name"), "parentId", s(g, "parentGroupId"),
                        "workers", arr(map(ws, w -> obj("id", s(w, "id"), "name", s(w, "name"))))));
            }
            return obj("groups", arr(groups));
        });
        r.put("0x273", c -> {
            JsonObject p = find(c, "project", "id");
            JsonObject w = find(c, "worker", "id", c.need("workerId"));
            p.addProperty("projectHeadId", s(w, "id"));
            p.addProperty("projectHeadName", s(w, "name"));
            SettingsDomain.notify(store, c.departId(), s(w, "cellphone"), "项目交接", "项目【" + s(p, "name") + "】已交接给您");
            return null;
        });
        r.put("0x116", c -> obj("projects", arr(map(where(inDepart(c, "project"), p -> s(p, "parentProjectId").isEmpty()),
                p -> projectNode(c, p, 1)))));
        r.put("0x1203/AppDataWs/recordDepartProjectList", this::projectsForAdd);
        r.put("0x120", this::projectsForAdd);
        r.put("0x119", c -> {
            JsonObject w = myWorker(c);
            List<JsonObject> gs = where(inDepart(c, "group"), g -> contains(w.getAsJsonArray("groupIds"), s(g, "id")));
            if (gs.isEmpty()) {
                gs = List.of(rootGroup(c.depart()));
            }
            String roles = String.join(",", roleNames(store, c.depart(), s(w, "cellphone")));
            return obj("isLinkProject", !"1".equals(s(c.depart().props, "isLinkProject")), "total", gs.size(),
                    "list", arr(map(gs, g -> obj("departmentName", s(g, "name"), "roleName", roles))));
        });
        r.put("0x1210", c -> {
            List<JsonObject> cards = inDepart(c, "bankCard");
            return obj("bankList", arr(map(where(cards, k -> s(k, "thirdType").isEmpty()), this::account)),
                    "weChatList", arr(map(where(cards, k -> "3".equals(s(k, "thirdType"))), this::account)),
                    "alipayList", arr(map(where(cards, k -> "2".equals(s(k, "thirdType"))), this::account)));
        });
        r.put("0x1211", c -> {
            find(c, "project", "id", c.need("projectId")).add("accountIds", c.arr("accountIds"));
            return null;
        });

        // customers
        r.put("0x1941", c -> {
            c.need("name");
            JsonObject k = add(c, "customer", "id", "CU");
            k.addProperty("creatTime", store.today());
            k.addProperty("status", "1"); // in use: the list ticks "1", the pickers ask for status "1"
            return obj("id", s(k, "id"));
        });
        r.put("0x1942", c -> update(c, "customer", "id"));
        r.put("0x1943", c -> obj("list", arr(where(inDepart(c, "customer"), k -> (c.str("status") == null
                || c.str("status").isEmpty() || c.str("status").equals(s(k, "status")))
                && (!"customer".equals(c.str("type")) || "true".equals(s(k, "customer")))
                && (!"supplier".equals(c.str("type")) || "true".equals(s(k, "supplier")))))));
        r.put("0x1944", c -> find(c, "customer", "id"));
        r.put("0x1945", c -> delete(c, "customer", "id"));
        r.put("0x1962", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject k : inDepart(c, "customer")) {
                for (JsonElement a : k.has("customerAccounts") ? k.getAsJsonArray("customerAccounts") : new JsonArray()) {
                    JsonObject payee = where(store.table("payee"), p -> s(p, "payeeId").equals(a.getAsString())).stream()
                            .findFirst().orElse(null);
                    out.add(obj("id", s(k, "id"), "name", s(k, "name"), "bankName", payee == null ? "" : s(payee, "payeeAddr"),
                            "account", payee == null ? a.getAsString() : s(payee, "payeeAccount"),
                            "remark", payee == null ? "" : s(payee, "remark"), "thirdType", payee == null ? "" : s(payee, "thirdType")));
                }
            }
            return obj("list", arr(out));
        });
    }

    // ---------------------------------------------------------------- shared company helpers

    /** A new company owned by the user: its root group, the owner as first worker and admin. */
    public static Depart createCompany(Store s, User owner, String name, String firmId) {
        Depart d = new Depart(s.nextId("D"));
        d.name = name;
        d.owner = owner.cellphone;
        d.createTime = s.now();
        String code;
        do {
            code = s.newSmsCode();
        } while (s.departByCode(code) != null);
        d.networkcode = code;
        if (firmId != null) {
            d.props.addProperty("firmId", firmId);
        }
        s.departs.put(d.departId, d);
        d.admins.add(owner.cellphone);
        s.table("group").add(obj("id", s.nextId("G"), "departId", d.departId, "name", name, "parentGroupId", "0",
                "roles", new JsonArray(), "directorId", ""));
        addWorker(s, d, owner.cellphone, owner.name);
        // The fixed top group of roles (parent "-1", not editable) that the company's own roles go under.
        s.table("role").add(obj("id", s.nextId("R"), "departId", d.departId, "name", "员工", "parentId", "-1",
                "canEdit", "0", "auths", new JsonArray()));
        return d;
    }

    /** Makes the phone a worker of the company (creating a user without password when unknown). */
    public static JsonObject addWorker(Store s, Depart d, String phone, String name) {
        JsonObject w = worker(s, d.departId, phone);
        if (w != null) {
            return w;
        }
        User u = s.users.computeIfAbsent(phone, User::new);
        if ((u.name == null || u.name.isEmpty() || u.name.equals(phone)) && name != null && !name.isEmpty()) {
            u.name = name;
        }
        if (u.createTime == null) {
            u.createTime = s.now();
        }
        if (!u.departIds.contains(d.departId)) {
            u.departIds.add(d.departId);
        }
        if (u.departId == null) {
            u.departId = d.departId;
        }
        if (!d.workers.contains(phone)) {
            d.workers.add(phone);
        }
        w = obj("id", s.nextId("W"), "departId", d.departId, "cellphone", phone, "name", name == null || name.isEmpty() ? phone : name,
                "groupIds", new JsonArray(), "roleIds", new JsonArray(), "isDisable", "0", "createTime", s.now());
        s.table("worker").add(w);
        return w;
    }

    public static JsonObject worker(Store s, String departId, String phone) {
        for (JsonObject w : s.table("worker")) {
            if (s(w, "departId").equals(departId) && s(w, "cellphone").equals(phone)) {
                return w;
            }
        }
        return null;
    }

    /** The authority codes of a worker: all for owner and admins, else those of the worker's roles. */
    public static List<String> auths(Store s, Depart d, String phone) {
        if (d == null) {
            return List.of();
        }
        if (d.admins.contains(phone)) {
            return AUTHS;
        }
        JsonObject w = worker(s, d.departId, phone);
        Set<String> out = new LinkedHashSet<>();
        if (w != null) {
            for (JsonObject role : s.table("role")) {
                if (contains(w.getAsJsonArray("roleIds"), s(role, "id")) && role.has("auths")) {
                    role.getAsJsonArray("auths").forEach(a -> out.add(a.getAsString()));
                }
            }
        }
        return new ArrayList<>(out);
    }

    /** The role names shown for a worker: 企业主 for the owner, 管理员 for admins, then the worker's roles. */
    public static List<String> roleNames(Store s, Depart d, String phone) {
        List<String> out = new ArrayList<>();
        if (d == null) {
            return out;
        }
        if (phone.equals(d.owner)) {
            out.add("企业主");
        }
        if (d.admins.contains(phone)) {
            out.add("管理员");
        }
        JsonObject w = worker(s, d.departId, phone);
        if (w != null) {
            for (JsonObject role : s.table("role")) {
                if (contains(w.getAsJsonArray("roleIds"), s(role, "id"))) {
                    out.add(s(role, "name"));
                }
            }
        }
        return out;
    }

    /**
     * The number of records of a table in the company waiting for this phone: records whose
     * "pendingPhone" names it (the money domains set it on whatever waits for someone's approval).
     */
    public static int pending(Store s, String departId, String table, String phone) {
        return where(s.table(table), r -> s(r, "departId").equals(departId) && s(r, "pendingPhone").equals(phone)).size();
    }

    // ---------------------------------------------------------------- workers

    private List<JsonObject> workers(Call c) throws Refusal {
        c.depart();
        return inDepart(c, "worker");
    }

    private JsonObject myWorker(Call c) throws Refusal {
        JsonObject w = worker(store, c.depart().departId, c.user().cellphone);
        if (w == null) {
            throw new Refusal("您不是该企业的员工");
        }
        return w;
    }

    private Object workerList(Call c) throws Refusal {
        JsonArray groups = c.arr("groupIds");
        JsonArray roles = c.arr("roleIds");
        List<JsonObject> ws = where(workers(c), w -> (c.str("workerPhone") == null || s(w, "cellphone").contains(c.str("workerPhone")))
                && (c.str("name") == null || s(w, "name").contains(c.str("name")))
                && (groups.isEmpty() || intersects(groups, w.getAsJsonArray("groupIds")))
                && (roles.isEmpty() || intersects(roles, w.getAsJsonArray("roleIds"))));
        Depart d = c.depart();
        return obj("total", ws.size(), "page", nz(c.str("page")), "rows", nz(c.str("rows")),
                "workers", arr(map(page(c, ws), w -> {
                    List<String> names = roleNames(store, d, s(w, "cellphone"));
                    return obj("id", s(w, "id"), "cellphone", s(w, "cellphone"), "status", s(w, "isDisable"),
                            "name", s(w, "name"), "roles", arr(names), "roleDetail", String.join(",", names),
                            "director", !where(inDepart(c, "project"), p -> s(p, "projectHeadId").equals(s(w, "id"))).isEmpty());
                })));
    }

    private JsonObject contact(Call c, JsonObject w) throws Refusal {
        List<String> names = roleNames(store, c.depart(), s(w, "cellphone"));
        return obj("name", s(w, "name"), "cellphone", s(w, "cellphone"), "userCode", s(w, "cellphone"),
                "userId", s(w, "cellphone"), "id", s(w, "id"), "departId", s(w, "departId"),
                "departName", c.depart().name, "roles", arr(names), "roleDetail", String.join(",", names));
    }

    private Object workerDetails(Call c, JsonObject w) throws Refusal {
        Depart d = c.depart();
        String phone = s(w, "cellphone");
        JsonObject out = obj("id", s(w, "id"), "name", s(w, "name"), "cellphone", phone,
                "unApproveWorkNum", String.valueOf(pending(store, d.departId, "process", phone)),
                "unApproveOfficeNum", String.valueOf(pending(store, d.departId, "office", phone)),
                "unTransferProjectNum", "0",
                "roles", arr(map(where(inDepart(c, "role"), x -> contains(w.getAsJsonArray("roleIds"), s(x, "id"))),
                        x -> obj("id", s(x, "id"), "name", s(x, "name")))),
                "groups", arr(map(where(inDepart(c, "group"), g -> contains(w.getAsJsonArray("groupIds"), s(g, "id"))),
                        g -> obj("id", s(g, "id"), "name", s(g, "name")))),
                "unApproveIncomeNum", pending(store, d.departId, "income", phone),
                "unApproveCostNum", pending(store, d.departId, "cost", phone),
                "unApprovePayableNum", pending(store, d.departId, "shouldPay", phone),
                "unApproveReceivableNum", pending(store, d.departId, "shouldIncome", phone),
                "unApproveNewInComeNum", pending(store, d.departId, "newIncome", phone),
                "unApproveCostApportionNum", pending(store, d.departId, "costShare", phone),
                "unApproveInComeApportionNum", pending(store, d.departId, "incomeShare", phone),
                "unApproveInsideTradingNum", pending(store, d.departId, "innerTrade", phone),
                "unAuditOpinionNum", pending(store, d.departId, "auditOpinion", phone),
                "positionId", s(w, "positionId"), "leaderId", s(w, "leaderId"), "isDisable", s(w, "isDisable"),
                "userAdmin", d.admins.contains(phone), "salary", s(w, "salary"), "dateType", s(w, "dateType"),
                "workingHours", s(w, "workingHours"), "customDate", s(w, "customDate"));
        where(inDepart(c, "position"), p -> s(p, "id").equals(s(w, "positionId")))
                .forEach(p -> out.addProperty("positionName", s(p, "name")));
        where(workers(c), x -> s(x, "id").equals(s(w, "leaderId"))).forEach(x -> out.addProperty("leaderName", s(x, "name")));
        return out;
    }

    private Object addWorker(Call c) throws Refusal {
        Depart d = c.depart();
        if (!d.admins.contains(c.user().cellphone)) {
            throw new Refusal("该用户无此权限");
        }
        String phone = c.need("cellphone");
        if (worker(store, d.departId, phone) != null) {
            // 90004: the app offers to update the worker named by workerId instead.
            throw new Refusal("90004", "该员工已在企业中", obj("workerId", s(worker(store, d.departId, phone), "id")));
        }
        JsonObject w = addWorker(store, d, phone, c.need("workerName"));
        copyWorker(c, w);
        for (JsonObject a : where(inDepart(c, "application"), a -> s(a, "cellphone").equals(phone) && "0".equals(s(a, "status")))) {
            a.addProperty("status", "1");
        }
        SettingsDomain.notify(store, d.departId, phone, "企业申请", "您已加入【" + d.name + "】");
        return obj("workerId", s(w, "id"));
    }

    private Object updateWorker(Call c) throws Refusal {
        JsonObject w = find(c, "worker", "id", c.need("workerId"));
        if (c.str("name") != null) {
            w.addProperty("name", c.str("name"));
        }
        copyWorker(c, w);
        return null;
    }

    private void copyWorker(Call c, JsonObject w) {
        for (String k : List.of("officePhone", "email", "macAddr", "positionId", "leaderId", "isDisable", "salary",
                "dateType", "workingHours", "customDate")) {
            if (c.str(k) != null) {
                w.addProperty(k, c.str(k));
            }
        }
        if (c.json().has("groupIds")) {
            w.add("groupIds", c.arr("groupIds"));
        }
        if (c.json().has("roleIds")) {
            w.add("roleIds", c.arr("roleIds"));
        }
    }

    private Object deleteWorker(Call c) throws Refusal {
        JsonObject w = find(c, "worker", "id", c.need("workerId"));
        Depart d = c.depart();
        if (s(w, "cellphone").equals(d.owner)) {
            throw new Refusal("不能删除企业主");
        }
        removeWorker(d, w);
        return null;
    }

    private void removeWorker(Depart d, JsonObject w) {
        String phone = s(w, "cellphone");
        store.table("worker").remove(w);
        d.workers.remove(phone);
        d.admins.remove(phone);
        User u = store.user(phone);
        if (u != null) {
            u.departIds.remove(d.departId);
            if (d.departId.equals(u.departId)) {
                u.departId = u.departIds.isEmpty() ? null : u.departIds.get(0);
            }
        }
    }

    private Object applyToDepart(Call c) throws Refusal {
        User u = c.user();
        Depart d = store.depart(c.need("departId"));
        if (d == null) {
            throw new Refusal("企业不存在: " + c.str("departId"));
        }
        if (d.workers.contains(u.cellphone)) {
            throw new Refusal("您已是该企业的员工");
        }
        if (!where(store.table("application"), a -> s(a, "departId").equals(d.departId)
                && s(a, "cellphone").equals(u.cellphone) && "0".equals(s(a, "status"))).isEmpty()) {
            throw new Refusal("已提交过申请，请等待审核");
        }
        String name = c.str("name") == null ? nz(u.name) : c.str("name");
        store.table("application").add(obj("id", store.nextId("AP"), "departId", d.departId, "cellphone", u.cellphone,
                "name", name, "content", nz(c.str("remark")), "status", "0", "createTime", store.now()));
        for (String admin : d.admins) {
            SettingsDomain.notify(store, d.departId, admin, "企业申请", name + "(" + u.cellphone + ")申请加入企业");
        }
        return null;
    }

    private Object leaveCompany(Call c) throws Refusal {
        User u = c.user();
        String id = c.need("id");
        if (!id.startsWith("M")) {
            JsonObject a = find(c, "application", "id", id);
            store.table("application").remove(a);
            return null;
        }
        Depart d = store.depart(id.substring(1));
        if (d == null) {
            throw new Refusal("企业不存在");
        }
        if (u.cellphone.equals(d.owner)) {
            throw new Refusal("企业主不能离开企业，请删除企业");
        }
        if (c.str("priPassWd") != null && !store.plain(c.str("priPassWd")).equals(u.authPassword)
                && !store.plain(c.str("priPassWd")).equals(u.password)) {
            throw new Refusal("密码错误");
        }
        JsonObject w = worker(store, d.departId, u.cellphone);
        if (w != null) {
            removeWorker(d, w);
        }
        return null;
    }

    private Object dissolveCompany(Call c) throws Refusal {
        User u = c.user();
        Depart d = store.depart(c.need("departId"));
        if (d == null || !u.cellphone.equals(d.owner)) {
            throw new Refusal("只有企业主可以删除企业");
        }
        if (u.smsCode == null || !u.smsCode.equals(c.need("code"))) {
            throw new Refusal("验证码错误");
        }
        u.smsCode = null;
        for (JsonObject w : where(store.table("worker"), w -> s(w, "departId").equals(d.departId))) {
            removeWorker(d, w);
        }
        for (String t : store.tableNames()) {
            store.table(t).removeIf(r -> s(r, "departId").equals(d.departId));
        }
        store.departs.remove(d.departId);
        return null;
    }

    /** Moves a leaving worker's projects and pending approvals to the successor. */
    private Object handover(Call c) throws Refusal {
        JsonObject from = find(c, "worker", "id", c.need("departureWorkerId"));
        JsonObject to = find(c, "worker", "id", c.need("successionWorkerId"));
        // only the owner's work is handed over with a code, the one the app sent to his phone
        if (s(from, "cellphone").equals(c.depart().owner)) {
            User u = store.user(s(from, "cellphone"));
            if (u.smsCode == null || !u.smsCode.equals(c.need("smsCode"))) {
                throw new Refusal("验证码错误");
            }
            u.smsCode = null;
        }
        int n = 0;
        for (JsonObject p : where(inDepart(c, "project"), p -> s(p, "projectHeadId").equals(s(from, "id")))) {
            p.addProperty("projectHeadId", s(to, "id"));
            p.addProperty("projectHeadName", s(to, "name"));
            n++;
        }
        for (String t : store.tableNames()) {
            for (JsonObject r : where(store.table(t), r -> s(r, "departId").equals(c.departId())
                    && s(r, "pendingPhone").equals(s(from, "cellphone")))) {
                r.addProperty("pendingPhone", s(to, "cellphone"));
                n++;
            }
        }
        SettingsDomain.notify(store, c.departId(), s(to, "cellphone"), "工作交接", s(from, "name") + "的" + n + "项工作已交接给您");
        return obj("count", n);
    }

    // ---------------------------------------------------------------- groups and roles

    private JsonObject rootGroup(Depart d) {
        for (JsonObject g : store.table("group")) {
            if (s(g, "departId").equals(d.departId) && "0".equals(s(g, "parentGroupId"))) {
                return g;
            }
        }
        JsonObject g = obj("id", store.nextId("G"), "departId", d.departId, "name", d.name, "parentGroupId", "0",
                "roles", new JsonArray(), "directorId", "");
        store.table("group").add(g);
        return g;
    }

    private JsonObject groupView(JsonObject g) throws Refusal {
        JsonObject director = where(store.table("worker"), w -> s(w, "id").equals(s(g, "directorId"))).stream().findFirst().orElse(null);
        // The app marks the top (the company's own group) with parent "-1".
        return obj("id", s(g, "id"), "parentGroupId", "0".equals(s(g, "parentGroupId")) ? "-1" : s(g, "parentGroupId"), "name", s(g, "name"),
                "directorId", s(g, "directorId"), "directorName", director == null ? "" : s(director, "name"),
                "roles", arr(map(where(store.table("role"), x -> contains(g.getAsJsonArray("roles"), s(x, "id"))),
                        x -> obj("id", s(x, "id"), "name", s(x, "name")))));
    }

    private Object saveGroup(Call c, JsonObject g) throws Refusal {
        String name = c.need("groupName");
        if (g == null) {
            String parent = c.str("parentId") == null || c.str("parentId").isEmpty() ? s(rootGroup(c.depart()), "id") : c.str("parentId");
            g = obj("id", store.nextId("G"), "departId", c.departId(), "parentGroupId", parent);
            store.table("group").add(g);
        } else if (c.str("parentId") != null && !"0".equals(s(g, "parentGroupId"))) {
            g.addProperty("parentGroupId", c.str("parentId"));
        }
        g.addProperty("name", name);
        g.add("roles", c.arr("roles"));
        g.addProperty("directorId", nz(c.str("directorId")));
        return obj("id", s(g, "id"));
    }

    /** A new role; it carries the authorities of its parent role, a top role all of them. */
    private Object addRole(Call c, String name, String parentId) throws Refusal {
        c.depart();
        JsonArray auths = arr(AUTHS);
        if (!parentId.isEmpty() && !"0".equals(parentId)) {
            JsonObject parent = find(c, "role", "id", parentId);
            auths = parent.has("auths") ? parent.getAsJsonArray("auths").deepCopy() : new JsonArray();
        }
        JsonObject role = obj("id", store.nextId("R"), "departId", c.departId(), "name", name,
                "parentId", parentId.isEmpty() ? "0" : parentId, "canEdit", "1", "auths", auths);
        store.table("role").add(role);
        return obj("id", s(role, "id"));
    }

    // ---------------------------------------------------------------- flows

    private JsonObject flowView(Call c, JsonObject f) throws Refusal {
        JsonObject v = f.deepCopy();
        v.add("flowSteps", namedSteps(c, f.has("flowSteps") ? f.getAsJsonArray("flowSteps") : new JsonArray()));
        v.add("privilegeSteps", namedSteps(c, f.has("privilegeSteps") ? f.getAsJsonArray("privilegeSteps") : new JsonArray()));
        for (String k : List.of("remitPersonSteps", "remitDepartSteps")) {
            JsonArray steps = f.has(k) ? f.getAsJsonArray(k).deepCopy() : new JsonArray();
            for (JsonElement e : steps) {
                JsonObject st = e.getAsJsonObject();
                st.addProperty("workerName", workerName(c, s(st, "workerId")));
                st.addProperty("usable", "1");
                where(inDepart(c, "role"), x -> s(x, "id").equals(s(st, "remitId")))
                        .forEach(x -> st.addProperty("remitName", s(x, "name")));
            }
            v.add(k, steps);
        }
        v.addProperty("auditorWorkerName", workerName(c, s(f, "auditorWorkerId")));
        where(inDepart(c, "authFlow"), x -> s(x, "id").equals(s(f, "remitAuthFlowId")))
                .forEach(x -> v.addProperty("remitAuthFlowName", s(x, "name")));
        v.addProperty("seniorFlow", "true".equals(s(f, "seniorFlow")));
        return v;
    }

    /** Where a flow of the type keeps its steps, as the flow screens send them: 事务 flowSteps, the others privilegeSteps. */
    private static String stepsKey(String flowType) {
        return OFFICE_FLOW.equals(flowType) ? "flowSteps" : "privilegeSteps";
    }

    /** The flow's steps, kept where its type keeps them. */
    static JsonArray steps(JsonObject flow) {
        String key = stepsKey(s(flow, "flowType"));
        return flow.has(key) ? flow.getAsJsonArray(key) : new JsonArray();
    }

    private JsonArray namedSteps(Call c, JsonArray steps) throws Refusal {
        JsonArray out = steps.deepCopy();
        for (JsonElement e : out) {
            JsonObject st = e.getAsJsonObject();
            String worker = workerName(c, s(st, "workerId"));
            st.addProperty("workerName", worker.isEmpty() ? "无" : worker);
            where(inDepart(c, "role"), x -> s(x, "id").equals(s(st, "workerRoleId"))).forEach(x -> st.addProperty("workerRoleName", s(x, "name")));
            boolean usable = s(st, "workerId").isEmpty() || !worker.isEmpty();
            st.addProperty("usable", usable ? "1" : "0");
            if (!usable) {
                st.addProperty("usableReason", "审批人已离开企业");
            }
            if (st.has("branch")) {
                for (JsonElement b : st.getAsJsonArray("branch")) {
                    JsonObject bo = b.getAsJsonObject();
                    if (bo.has("flowSteps")) {
                        bo.add("flowSteps", namedSteps(c, bo.getAsJsonArray("flowSteps")));
                    }
                }
            }
        }
        return out;
    }

    /**
     * A step as the flow export writes it, "name(approver)" and its rights "role、role": the approver
     * is the company's worker of that name, else its role of that name, and the rights are its roles
     * of those names; a name the company does not know leaves the step without it.
     */
    private JsonObject importedStep(Call c, String step, String rights) throws Refusal {
        int open = step.endsWith(")") ? step.lastIndexOf('(') : -1;
        String approver = open < 0 ? "" : step.substring(open + 1, step.length() - 1);
        JsonObject st = obj("name", open < 0 ? step : step.substring(0, open));
        List<JsonObject> workers = where(workers(c), w -> s(w, "name").equals(approver));
        List<JsonObject> companyRoles = inDepart(c, "role");
        List<JsonObject> roles = where(companyRoles, x -> s(x, "name").equals(approver));
        if (!workers.isEmpty()) {
            st.addProperty("workerId", s(workers.get(0), "id"));
        } else if (!roles.isEmpty()) {
            st.addProperty("workerRoleId", s(roles.get(0), "id"));
        }
        JsonArray privilegeIds = new JsonArray();
        for (String right : rights.split("、")) {
            where(companyRoles, x -> s(x, "name").equals(right)).stream().findFirst().ifPresent(x -> privilegeIds.add(s(x, "id")));
        }
        st.add("privilegeIds", privilegeIds);
        return st;
    }

    private static void numberSteps(JsonObject f) {
        if (f.has("flowSteps")) {
            int i = 1;
            for (JsonElement e : f.getAsJsonArray("flowSteps")) {
                JsonObject st = e.getAsJsonObject();
                if (s(st, "id").isEmpty()) {
                    st.addProperty("id", s(f, "id") + "-" + i);
                }
                i++;
            }
        }
    }

    /** The company's flows of the type in use that the user may apply with (no applicant list = everyone). */
    private List<JsonObject> usableFlows(Call c, String type) throws Refusal {
        JsonObject me = myWorker(c);
        return where(inDepart(c, "authFlow"), f -> type.equals(s(f, "flowType")) && "1".equals(s(f, "status"))
                && (!f.has("workerIds") || f.getAsJsonArray("workerIds").isEmpty()
                || contains(f.getAsJsonArray("workerIds"), s(me, "id"))));
    }

    private String workerName(Call c, String workerId) {
        for (JsonObject w : store.table("worker")) {
            if (s(w, "id").equals(workerId) && s(w, "departId").equals(nz(c.departId()))) {
                return s(w, "name");
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- type trees

    /** Registers list / details / add / update / delete of a tree of types (fatherNodeId, "-1" or "0" = top). */
    private void typeTree(Map<String, Action> r, String table, String idKey, String nameKey, String listId, String listKey,
                          String detailId, String addId, String updateId, String deleteId) {
        r.put(listId, c -> {
            List<JsonObject> ts = inDepart(c, table);
            if ("1".equals(c.str("oneSelf")) || "0".equals(c.str("oneSelf"))) {
                ts = where(ts, t -> s(t, "oneSelf").isEmpty() || s(t, "oneSelf").equals(c.str("oneSelf")));
            }
            return obj(listKey, arr(map(page(c, ts), t -> typeView(c, table, idKey, nameKey, t))),
                    "page", nz(c.str("page")), "rows", nz(c.str("rows")));
        });
        r.put(detailId, c -> typeView(c, table, idKey, nameKey, find(c, table, idKey)));
        r.put(addId, c -> {
            c.need(nameKey);
            JsonObject t = add(c, table, idKey, table.substring(0, 2).toUpperCase());
            if (s(t, "fatherNodeId").isEmpty()) {
                t.addProperty("fatherNodeId", "-1");
            }
            t.addProperty("status", "0");
            t.addProperty("statisticsOnOff", "0"); // as the edit screen shows an unset value: 不加入统计 off
            return obj(idKey, s(t, idKey));
        });
        r.put(updateId, c -> {
            if ("0".equals(c.str(idKey))) {
                return r.get(addId).run(c);
            }
            return typeView(c, table, idKey, nameKey, update(c, table, idKey));
        });
        r.put(deleteId, c -> {
            JsonObject t = find(c, table, idKey);
            if (!where(inDepart(c, table), x -> s(x, "fatherNodeId").equals(s(t, idKey))).isEmpty()) {
                throw new Refusal("请先删除下级类型");
            }
            store.table(table).remove(t);
            return null;
        });
    }

    private JsonObject typeView(Call c, String table, String idKey, String nameKey, JsonObject t) {
        JsonObject v = t.deepCopy();
        int grade = 1;
        String parent = s(t, "fatherNodeId");
        JsonObject p = null;
        for (int guard = 0; !isRoot(parent) && guard < 20; guard++) {
            String pid = parent;
            JsonObject up = where(inDepart(c, table), x -> s(x, idKey).equals(pid)).stream().findFirst().orElse(null);
            if (up == null) {
                break;
            }
            if (p == null) {
                p = up;
            }
            grade++;
            parent = s(up, "fatherNodeId");
        }
        v.addProperty("id", s(t, idKey));
        v.addProperty("name", s(t, nameKey));
        v.addProperty("fatherNodeName", p == null ? "" : s(p, nameKey));
        v.addProperty("grade", String.valueOf(grade));
        v.addProperty("end", where(inDepart(c, table), x -> s(x, "fatherNodeId").equals(s(t, idKey))).isEmpty() ? "1" : "0");
        return v;
    }

    private List<JsonObject> leaves(Call c, String table, String idKey) {
        return where(inDepart(c, table), t -> "0".equals(s(t, "status"))
                && where(inDepart(c, table), x -> s(x, "fatherNodeId").equals(s(t, idKey))).isEmpty());
    }

    private String path(Call c, String table, String idKey, String nameKey, JsonObject t) {
        StringBuilder out = new StringBuilder(s(t, nameKey));
        String parent = s(t, "fatherNodeId");
        for (int guard = 0; !isRoot(parent) && guard < 20; guard++) {
            String pid = parent;
            JsonObject up = where(inDepart(c, table), x -> s(x, idKey).equals(pid)).stream().findFirst().orElse(null);
            if (up == null) {
                break;
            }
            out.insert(0, s(up, nameKey) + "-");
            parent = s(up, "fatherNodeId");
        }
        return out.toString();
    }

    private static boolean isRoot(String fatherNodeId) {
        return fatherNodeId.isEmpty() || "-1".equals(fatherNodeId) || "0".equals(fatherNodeId);
    }

    // ---------------------------------------------------------------- projects

    /** What was spent on the project: the amounts of the expense records ("process") that name it. */
    private double spent(String projectId) {
        double sum = 0;
        for (JsonObject r : store.table("process")) {
            if (s(r, "projectId").equals(projectId)) {
                sum += d(r, "amount");
            }
        }
        return sum;
    }

    private double earned(String projectId) {
        double sum = 0;
        for (String t : List.of("income", "newIncome")) {
            for (JsonObject r : store.table(t)) {
                if (s(r, "projectId").equals(projectId)) {
                    sum += d(r, "amount");
                }
            }
        }
        return sum;
    }

    private boolean hasSub(Call c, JsonObject p) {
        return !where(inDepart(c, "project"), x -> s(x, "parentProjectId").equals(s(p, "id"))).isEmpty();
    }

    private JsonObject projectView(Call c, JsonObject p) {
        JsonObject v = p.deepCopy();
        JsonArray workers = new JsonArray();
        for (JsonElement id : p.has("projectWorkerIds") ? p.getAsJsonArray("projectWorkerIds") : new JsonArray()) {
            workers.add(obj("projectWorkerId", id.getAsString(), "projectWorkerName", workerName(c, id.getAsString())));
        }
        v.add("projectWorkers", workers);
        double cost = spent(s(p, "id"));
        double income = earned(s(p, "id"));
        v.addProperty("fee", money(cost));
        v.addProperty("grossCost", money(cost));
        v.addProperty("grossIncome", money(income));
        v.addProperty("grossProfit", money(income - cost));
        v.addProperty("isThereSubproject", hasSub(c, p) ? "是" : "否");
        where(inDepart(c, "project"), x -> s(x, "id").equals(s(p, "parentProjectId")))
                .forEach(x -> v.addProperty("parentProjectName", s(x, "name")));
        // the budget items as saved, and (budgetMonthThreshold, which AmbProjectUpdateActivity.setDetails joins with them)
        // their share of a plan month as the app reckons it; each with what was used of its type, in all or this month
        String start = s(p, "planStartTime"), end = s(p, "planEndTime");
        int months = start.length() < 7 || end.length() < 7 ? 1 : Math.max(1, ProcessDomain.months(start.substring(0, 7), end.substring(0, 7)).size());
        JsonArray monthly = new JsonArray();
        for (JsonElement e : v.has("budgetThreshold") ? v.getAsJsonArray("budgetThreshold") : new JsonArray()) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("budgetUsage", usage(c, p, "", s(item, "amuountType")));
            item.addProperty("state", "0");
            monthly.add(obj("amuountType", s(item, "amuountType"), "amountTypeBudget", money(d(item, "amountTypeBudget") / months),
                    "budgetUsage", usage(c, p, store.today().substring(0, 7), s(item, "amuountType")), "state", "0"));
        }
        v.add("budgetMonthThreshold", monthly);
        if (p.has("mapObj")) {
            // the 按月单独预算 months as saved, each with what was used in it, in all and of each type it budgets
            for (JsonElement e : v.getAsJsonArray("mapObj")) {
                JsonObject month = e.getAsJsonObject();
                month.addProperty("budgetUsage", usage(c, p, s(month, "time"), null));
                for (JsonElement item : month.has("list") ? month.getAsJsonArray("list") : new JsonArray()) {
                    item.getAsJsonObject().addProperty("budgetUsage", usage(c, p, s(month, "time"), s(item.getAsJsonObject(), "amuountType")));
                }
            }
            v.add("listMap", v.get("mapObj"));
        }
        return v;
    }

    /** What the project's budget counts as used (BudgetDomain.used) in the month ("" all) of the type (by id or name; null all). */
    private static String usage(Call c, JsonObject p, String month, String type) {
        return money(sum(where(BudgetDomain.used(c, s(p, "id")), x -> day(x).startsWith(month) && (type == null
                || type.equals(s(x, "amountType")) || type.equals(nameOf(c, "amountType", "id", s(x, "amountType"), "name")))), "amount"));
    }

    private JsonObject projectNode(Call c, JsonObject p, int grade) throws Refusal {
        List<JsonObject> subs = where(inDepart(c, "project"), x -> s(x, "parentProjectId").equals(s(p, "id")));
        return obj("PROJECTID", s(p, "id"), "PROJECTNAME", s(p, "name"), "PARENTPROJECTID", s(p, "parentProjectId"),
                "GRADE", String.valueOf(grade), "SUBLEVEL", arr(map(subs, x -> projectNode(c, x, grade + 1))));
    }

    private Object projectsForAdd(Call c) throws Refusal {
        JsonObject me = myWorker(c);
        boolean admin = c.depart().admins.contains(s(me, "cellphone"));
        List<JsonObject> ps = where(inDepart(c, "project"), p -> !"3".equals(s(p, "projectStatus"))
                && (admin || s(p, "projectHeadId").equals(s(me, "id"))
                || (p.has("projectWorkerIds") && contains(p.getAsJsonArray("projectWorkerIds"), s(me, "id")))
                || !p.has("projectWorkerIds") || p.getAsJsonArray("projectWorkerIds").isEmpty()));
        return obj("projects", arr(map(ps, p -> obj("PROJECTID", s(p, "id"), "PROJECTNAME", s(p, "name"),
                "PROJECTAMOUNT", s(p, "budget"), "PROJECTHAVEAMOUNT", money(spent(s(p, "id"))),
                "projectHeadName", s(p, "projectHeadName")))));
    }

    private JsonObject account(JsonObject card) {
        return obj("accountId", s(card, "bankId"), "bankName", s(card, "bankName"), "accountNumber", s(card, "bankId"),
                "accountName", s(card, "userName").isEmpty() ? s(card, "acctBankName") : s(card, "userName"), "iconUrl", "");
    }

    // ---------------------------------------------------------------- small helpers

    private String departName(String departId) {
        Depart d = store.depart(departId);
        return d == null ? "" : d.name;
    }

    /** Standard accounting subjects (a public chart of accounts) that amount types can be booked to. */
    private static final List<JsonObject> SUBJECTS = List.of(
            subject("1001", "库存现金"), subject("1002", "银行存款"), subject("1122", "应收账款"),
            subject("1221", "其他应收款"), subject("1403", "原材料"), subject("1601", "固定资产"),
            subject("2202", "应付账款"), subject("2211", "应付职工薪酬"), subject("2221", "应交税费"),
            subject("4001", "实收资本"), subject("6001", "主营业务收入"), subject("6051", "其他业务收入"),
            subject("6401", "主营业务成本"), subject("6601", "销售费用"), subject("6602", "管理费用"),
            subject("6603", "财务费用"));

    private static JsonObject subject(String code, String name) {
        return obj("id", code, "name", name, "isEndNode", "1", "idParent", "0", "code", code);
    }

    interface Fn {
        JsonObject apply(JsonObject o) throws Refusal;
    }

    static List<JsonObject> map(List<JsonObject> rows, Fn f) throws Refusal {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(f.apply(r));
        }
        return out;
    }

    static boolean contains(JsonArray a, String v) {
        if (a == null) {
            return false;
        }
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    private static boolean intersects(JsonArray a, JsonArray b) {
        for (JsonElement e : a) {
            if (contains(b, e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JsonArray a, String v) {
        if (a != null) {
            for (int i = a.size() - 1; i >= 0; i--) {
                if (a.get(i).getAsString().equals(v)) {
                    a.remove(i);
                }
            }
        }
    }
}
