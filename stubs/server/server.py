#!/usr/bin/env python3
"""Stand-in for the Assemblage app's own server: every *.php endpoint the app calls.

The real server cannot be had; this small replacement (Python 3 standard library only) takes
form-encoded POSTs (UTF-8) and answers JSON objects.  It checks logins against its data file,
finds schools among the requesting user's schools (the `User` field ServerRequest adds), keeps
every upload under --store (one JSON file per request in <store>/<endpoint>/, numbered, with
base64 payloads decoded beside it) and answers members, recent entries, survey/SOR flags and
stage statuses from what it holds.

    python3 server.py --port N --store DIR [--data FILE] [--log]

Binds 127.0.0.1 (--port 0 picks a free port) and prints one line "PORT <n>" on start.
"""
import argparse
import base64
import binascii
import json
import os
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit


def text(value):
    """JSON held in a string: what the app reads with getString and parses again."""
    return json.dumps(value, ensure_ascii=False)


# Fields the app always sends to each upload endpoint; one missing gives Status ERROR.
UPLOADS = {
    "register": ["DeviceId", "Version"],
    "location": ["Latitude", "Longitude"],
    "save-sor": ["School", "EmisCode"],
    "sor-section": ["School", "Code", "Section"],
    "sor-completed": ["School", "Code"],
    "save-sor-picture": ["Code", "PictureName", "PictureData"],
    "save-survey": ["School", "Code"],
    "survey-section": ["School", "Code", "Section"],
    "survey-completed": ["School", "Code"],
    "save-survey-picture": ["Code", "PictureName", "PictureData"],
    "save-document-entry": ["EntryCode", "School", "Code", "Type"],
    "save-inspection": ["InspectionCode", "School", "Block", "Stage"],
    "save-observation": ["InspectionCode", "School", "Stage"],
    "save-status": ["InspectionCode", "School", "Stage", "Status"],
    "save-measurements": ["InspectionCode", "School", "Block", "Stage"],
    "save-document": ["InspectionCode", "DocumentName", "DocumentData"],
    "save-qa-inspection": ["InspectionCode", "School", "Block", "Stage"],
    "save-qa-observation": ["InspectionCode", "School", "Stage"],
    "save-qa-status": ["InspectionCode", "School", "Stage", "Status"],
    "save-qa-document": ["InspectionCode", "DocumentName", "DocumentData"],
    "save-special-inspection": ["InspectionCode", "School", "Stage"],
    "save-community-inspection-revised": ["InspectionCode", "School", "VisitType"],
}
INSPECTIONS = ["save-inspection", "save-qa-inspection", "save-special-inspection",
               "save-community-inspection-revised"]
SCHOOL_FIELDS = ["Id", "Code", "Name", "Province", "District", "Dropped", "Blocks", "BlocksInfo",
                 "Survey", "Sor", "Disqualified", "Dangerous", "Hss", "WorkStartDate", "WorkEndDate",
                 "WorkProgress", "Members", "CdcMembers"]
STAGE_SETS = {"S": "SsStages", "D": "DsStages", "T": "TsStages", "B": "BsStages", "R": "RhStages"}
QUESTION_DEFAULTS = {"Options": "", "Other": "N", "Picture": "", "Mandatory": "N", "InputType": "",
                     "Hint": "", "LinkId": "0", "LinkValue": ""}
SCHOOL_ERROR = "Invalid EMIS Code or You don't have permissions!"


class Server:
    def __init__(self, data, store):
        self.data, self.store, self.lock = data, store, threading.Lock()
        self.users = {str(u["Id"]): u for u in data["Users"]}
        self.schools = {str(s["Id"]): s for s in data["Schools"]}
        self.stages = {str(d["id"]): d for d in data["StageDefs"]}

    # ---- what is held: one numbered JSON file per received request -------------------------
    def keep(self, endpoint, fields):
        folder = os.path.join(self.store, endpoint)
        with self.lock:
            os.makedirs(folder, exist_ok=True)
            n = 1 + max((int(f[:-5]) for f in os.listdir(folder) if re.fullmatch(r"\d+\.json", f)),
                        default=0)
            for key, value in fields.items():  # PictureData/DocumentData/Document_<i>_Data + ...Name
                name = fields.get(key[:-4] + "Name", "")
                if key == "Data" or not key.endswith("Data") or not name:
                    continue
                try:
                    raw = base64.b64decode(value)
                except (binascii.Error, ValueError):
                    continue
                path = os.path.join(folder, os.path.basename(name.replace("\\", "/")) or key)
                if os.path.exists(path):
                    with open(path, "rb") as old:
                        if old.read() != raw:  # another file under the same name: keep both
                            path = os.path.join(folder, "%06d-%s" % (n, os.path.basename(path)))
                with open(path, "wb") as f:
                    f.write(raw)
            with open(os.path.join(folder, "%06d.json" % n), "w", encoding="utf-8") as f:
                json.dump(fields, f, ensure_ascii=False, indent=1)
        return n

    def received(self, endpoint):
        """[(number, mtime, fields)] of the requests kept for an endpoint, in arrival order."""
        folder, out = os.path.join(self.store, endpoint), []
        if os.path.isdir(folder):
            for f in sorted(os.listdir(folder)):
                if re.fullmatch(r"\d+\.json", f):
                    path = os.path.join(folder, f)
                    with open(path, encoding="utf-8") as fh:
                        out.append((int(f[:-5]), os.path.getmtime(path), json.load(fh)))
        return out

    # ---- views built from the data and what was received ------------------------------------
    def members(self, school):
        found = {str(m["Id"]): dict(m) for m in school.get("Members", [])}
        for n, _, r in self.received("save-school-member"):
            if r.get("School") == str(school["Id"]):
                mid = r.get("Id") or str(100000 + n)
                found[mid] = {"Id": mid, "Type": r.get("Type", ""), "Name": r.get("Name", ""),
                              "Phone": r.get("Phone", ""), "Designation": r.get("Designation", "")}
        return list(found.values())

    def done(self, endpoint, school):
        return any(r.get("School") == str(school["Id"]) or r.get("Code") == school["Code"]
                   for _, _, r in self.received(endpoint))

    def all_users(self):
        return [{"Id": str(u["Id"]), "Type": u["Type"], "Name": u["Name"], "Districts": u["Districts"],
                 "Schools": ",".join(str(s) for s in u["Schools"])}
                for u in self.data["Users"] + self.data.get("Staff", [])]

    def school_view(self, s):
        v = {k: str(s.get(k, "")) for k in SCHOOL_FIELDS}
        v.update(Blocks=str(len(s["BlocksInfo"])), BlocksInfo=text(s["BlocksInfo"]),
                 Members=text(self.members(s)), CdcMembers=text(s.get("CdcMembers", [])))
        if self.done("survey-completed", s):
            v["Survey"] = "Y"
        if self.done("sor-completed", s):
            v["Sor"] = "Y"
        return v

    def user_schools(self, fields):
        user = self.users.get(fields.get("User", ""))
        return [self.schools[str(i)] for i in user["Schools"]] if user else []

    def stage_tree(self, letter, status=None):
        """Stages of one set as Stages.java parses them; parents without a status take their children's."""
        defs = [d for d in self.data["StageDefs"] if letter in d["in"]]
        kids = {d["id"]: [c for c in defs if c["parent"] == d["id"]] for d in defs}
        status = status or {}

        def state(d):
            if str(d["id"]) in status:
                return int(status[str(d["id"])])
            sub = [x for x in (state(c) for c in kids[d["id"]]) if x != -1]
            return 0 if not sub else 2 if all(x == 2 for x in sub) else 1 if any(sub) else 0

        return [{"id": str(d["id"]), "name": d["name"], "unit": d["unit"], "status": str(state(d)),
                 "parent": str(d["parent"]), "childs": str(len(kids[d["id"]])),
                 "position": str(d["position"])} for d in defs]

    def questions(self):
        out = []
        for sec in self.data["Sections"]:
            for pos, q in enumerate(sec.get("Questions", []), 1):
                item = dict(QUESTION_DEFAULTS, Section=sec["Id"], Position=str(pos))
                item.update({k: "\n".join(v) if isinstance(v, list) else str(v) for k, v in q.items()})
                out.append(item)
        return out

    # ---- endpoints -----------------------------------------------------------------------------
    def version(self, f):
        return dict(Status="OK", **self.data["Version"])

    def login(self, f):
        user = next((u for u in self.data["Users"] if u["Username"] == f.get("Username")
                     and u["Password"] == f.get("Password")), None)
        if not user:
            return {"Status": "ERROR", "Message": "Invalid Username or Password!"}
        d, schools = self.data, [self.schools[str(i)] for i in user["Schools"]]
        reply = {
            "Status": "OK", "Message": "Login successful", "User": str(user["Id"]), "Name": user["Name"],
            "Schools": [self.school_view(s) for s in schools],
            "AllUsers": text(self.all_users()),
            "InspectionUsers": {u["Id"]: u["Name"] for u in self.all_users()},
            "Designations": d["Designations"], "DistrictEngineers": d["DistrictEngineers"],
            "BoqItems": text(d["BoqItems"]), "BoqUnits": text(d["BoqUnits"]),
            "Reasons": text(d["Reasons"]), "DocumentTypes": text(d["DocumentTypes"]),
            "Facilities": text(d["Facilities"]), "HssFacilities": text(d["HssFacilities"]),
            "SurveySorsInfo": [dict(s["Baseline"], School=str(s["Id"])) for s in schools if "Baseline" in s],
            "Sections": [{"Id": s["Id"], "Name": s["Name"]} for s in d["Sections"]],
            "Questions": self.questions(),
            "Stages": [{"id": str(x["id"]), "name": x["name"], "unit": x["unit"], "parent": str(x["parent"]),
                        "position": str(x["position"]), "reasons": x["reasons"]} for x in d["StageDefs"]],
        }
        reply.update({name: self.stage_tree(letter) for letter, name in STAGE_SETS.items()})
        return reply

    def check_school(self, f):
        code = f.get("School", "").strip()
        school = next((s for s in self.user_schools(f) if s["Code"] == code), None)
        if not school:
            return {"Status": "ERROR", "Message": SCHOOL_ERROR}
        return dict(Status="OK", **self.school_view(school), AllUsers=text(self.all_users()))

    def recent_entry(self, f):
        school = self.schools.get(f.get("School", ""))
        entries = [(r.get("DateTime", ""), t, ep, r) for ep in INSPECTIONS
                   for _, t, r in self.received(ep) if school and r.get("School") == str(school["Id"])]
        if not entries:
            return {"Status": "ERROR", "Message": "No entry found for this School."}
        _, _, ep, r = max(entries, key=lambda e: e[:2])
        blocks = {b["Block"]: b["Name"] for b in school["BlocksInfo"]}
        stage = r.get("StageName") or self.stages.get(r.get("Stage", ""), {}).get("name", "")
        if ep == "save-community-inspection-revised":
            stage = "Community Inspection (%s)" % ("Call Log" if r.get("VisitType") == "CL" else "Site Visit")
        user = self.users.get(r.get("User", ""))
        return {"Status": "OK", "Stage": stage.replace(" - ", "", 1) if stage.startswith(" - ") else stage,
                "Block": r.get("BlockName") or blocks.get(r.get("Block", ""), "-"),
                "Date": r.get("Date") or r.get("DateTime", "")[:10],
                "Inspector": user["Name"] if user else "-"}

    def school_stages(self, f):
        school = self.schools.get(f.get("School", ""))
        block = next((b for b in school["BlocksInfo"] if b["Block"] == f.get("Block")), None) if school else None
        if not block:
            return {"Status": "ERROR", "Message": "Invalid School or Block!"}
        sid, bid = str(school["Id"]), block["Block"]
        status = dict(self.data.get("StageStatus", {}).get(sid, {}).get(bid, {}))
        codes = set()
        for _, _, r in self.received("save-inspection"):  # inspected stages are at least in progress
            if r.get("School") == sid and r.get("Block") == bid:
                codes.add(r.get("InspectionCode"))
                status[r["Stage"]] = max(int(status.get(r["Stage"], 0)), 1)
        for _, _, r in self.received("save-status"):  # passed and completed: done
            if r.get("InspectionCode") in codes and r.get("Status") == "P" and r.get("StageCompleted") == "Y":
                status[r["Stage"]] = 2
        # the same precedence as Stages.java: work R, design B, storey D, storey T, else single
        letter = ("R" if block["Work"].upper() == "R" else "B" if block["Design"].upper() == "B"
                  else block["Storey"].upper() if block["Storey"].upper() in ("D", "T") else "S")
        return {"Status": "OK", "Stages": self.stage_tree(letter, status)}

    def save_member(self, f):
        missing = [k for k in ("School", "Type", "Name", "Phone", "Designation") if k not in f]
        school = self.schools.get(f.get("School", ""))
        if missing or not school:
            return {"Status": "ERROR", "Message": "Missing " + ", ".join(missing) if missing else "Invalid School!"}
        self.keep("save-school-member", f)
        return {"Status": "OK", "Message": "Member Added successfully!", "Members": text(self.members(school))}

    def upload(self, endpoint, f):
        missing = [k for k in UPLOADS[endpoint] if not f.get(k)]
        if missing:
            return {"Status": "ERROR", "Message": "Missing field(s): " + ", ".join(missing)}
        self.keep(endpoint, f)
        return {"Status": "OK", "Message": "Saved successfully."}

    def call(self, endpoint, fields):
        named = {"version": self.version, "login": self.login, "check-school": self.check_school,
                 "get-school-recent-entry": self.recent_entry, "get-school-stages": self.school_stages,
                 "save-school-member": self.save_member}
        if endpoint in named:
            return 200, named[endpoint](fields)
        if endpoint in UPLOADS:
            return 200, self.upload(endpoint, fields)
        return 404, {"Status": "ERROR", "Message": "Unknown endpoint: %s.php" % endpoint}


class Handler(BaseHTTPRequestHandler):
    server_version = "AssemblageStub/1.0"

    def body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            parts = []
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if not size:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return b"".join(parts)
                parts.append(self.rfile.read(size))
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def answer(self, query):
        path = urlsplit(self.path).path.rstrip("/")
        name = path.rsplit("/", 1)[-1]
        fields = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True, encoding="utf-8").items()}
        try:
            code, reply = (self.server.app.call(name[:-4], fields) if name.endswith(".php")
                           else (404, {"Status": "ERROR", "Message": "Unknown endpoint: " + name}))
        except Exception as e:  # a bad request must not take the server down
            code, reply = 500, {"Status": "ERROR", "Message": "Server error: %s" % e}
        out = json.dumps(reply, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def do_POST(self):
        self.answer(self.body().decode("utf-8"))

    def do_GET(self):
        self.answer(urlsplit(self.path).query)

    def log_message(self, fmt, *args):
        if self.server.log:
            sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    p = argparse.ArgumentParser(description="Stand-in for the Assemblage app's server.")
    p.add_argument("--port", type=int, required=True)
    p.add_argument("--store", required=True, help="folder that keeps every upload")
    p.add_argument("--data", default=os.path.join(here, "data.json"))
    p.add_argument("--log", action="store_true", help="log each request to stderr")
    a = p.parse_args()
    with open(a.data, encoding="utf-8") as f:
        data = json.load(f)
    os.makedirs(a.store, exist_ok=True)
    httpd = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    httpd.daemon_threads = True
    httpd.app, httpd.log = Server(data, os.path.abspath(a.store)), a.log
    print("PORT %d" % httpd.server_address[1], flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == "__main__":
    main()
