-- Configuration of Debian's prosody, the real Jabber server that the client logs in to.
-- start.sh runs it from this folder: c2s on localhost:5222, no encryption required, data in data/.
run_as_root = true
data_path = "data"
log = { info = "data/prosody.log" }
certificates = "."
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
modules_enabled = { "roster", "saslauth", "disco", "groups", "ping" }
groups_file = "groups.txt" -- alice and bob in each other's roster as Alice and Bob

VirtualHost "localhost"
