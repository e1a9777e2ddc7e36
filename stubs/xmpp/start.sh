#!/usr/bin/env bash
# Starts Debian's prosody from this folder with prosody.cfg.lua, registers alice@localhost and
# bob@localhost (password heslo), who see each other through groups.txt, and waits for port 5222.
set -eu
cd "$(dirname "$0")"
mkdir -p data
cfg="$PWD/prosody.cfg.lua"
prosodyctl --config "$cfg" register alice localhost heslo
prosodyctl --config "$cfg" register bob localhost heslo
nohup prosody --config "$cfg" -F > data/stdout.log 2>&1 &
for i in $(seq 1 50); do
  (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not start, see stubs/xmpp/data/" >&2
exit 1
