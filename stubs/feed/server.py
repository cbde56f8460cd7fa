#!/usr/bin/env python3
"""Stand-in for the MyGasFeed and fueleconomy.gov web services, which these machines can't reach.

Serves the stations and vehicles of data.json beside it:
  /stations/radius/<lat>/<lng>/<miles>/<type>/<sort>/<key>.json  stations within <miles> of the point
  /stations/details/<id>/<key>.json                                one station's details
  /ws/rest/ympg/shared/ympgVehicle/<id>                            a vehicle's shared MPG figures (XML)
The app's URLs stay as they are: point the JVM's http.proxyHost and http.proxyPort at this server.
Usage: python3 stubs/feed/server.py PORT
"""
import json
import math
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as f:
    DATA = json.load(f)
FUELS = ("reg", "mid", "pre", "diesel")


def miles(lat1, lng1, lat2, lng2):
    """Great-circle distance in miles."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 3958.8 * 2 * math.asin(math.sqrt(a))


def radius(lat, lng, distance, fuel, sort):
    found = []
    for s in DATA["stations"]:
        d = miles(float(lat), float(lng), float(s["lat"]), float(s["lng"]))
        if d <= float(distance) and s["prices"].get(fuel):
            found.append((d, s))
    found.sort(key=lambda item: item[0] if sort == "distance" else float(item[1]["prices"][fuel]))
    stations = []
    for d, s in found:
        row = {k: s[k] for k in ("id", "station", "address", "city", "region", "country", "zip", "lat", "lng")}
        for t in FUELS:
            row[t + "_price"] = s["prices"].get(t, "N/A")
            row[t + "_date"] = s["updated"]
        row["distance"] = "%.1f miles" % d
        stations.append(row)
    return {"stations": stations}


def details(station_id):
    for s in DATA["stations"]:
        if s["id"] == station_id:
            row = {k: s[k] for k in ("id", "address", "city", "region", "country", "lat", "lng")}
            row["station_name"] = s["station"]
            for t in ("reg", "mid", "pre"):
                row[t + "_price"] = s["prices"].get(t, "N/A")
                row[t + "_date"] = s["updated"]
            row["diesel"] = "true" if s["prices"].get("diesel") else "false"
            return {"details": row}
    return None


def vehicle(vehicle_id):
    figures = DATA["vehicles"].get(vehicle_id)
    if figures is None:
        return None
    return "<?xml version=\"1.0\"?><yourMpgVehicle>" + "".join(
        "<%s>%s</%s>" % (k, v, k) for k, v in figures.items()) + "</yourMpgVehicle>"


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        parts = urlsplit(self.path).path.strip("/").split("/")
        body, kind = None, "application/json"
        if parts[:2] == ["stations", "radius"] and len(parts) == 8:
            body = json.dumps(radius(*parts[2:7]))
        elif parts[:2] == ["stations", "details"] and len(parts) == 4:
            found = details(parts[2])
            body = found and json.dumps(found)
        elif parts[:5] == ["ws", "rest", "ympg", "shared", "ympgVehicle"] and len(parts) == 6:
            body, kind = vehicle(parts[5]), "application/xml"
        if body is None:
            self.send_error(404)
            return
        data = body.encode()
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
