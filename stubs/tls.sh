#!/usr/bin/env bash
# Makes the TLS key of the stand-in servers in stubs/server at run time: a self-signed key for every
# host that stubs/hosts maps to this machine. The JVM trusts it through javax.net.ssl.trustStore.
# Usage: bash stubs/tls.sh KEYSTORE   (password "changeit")
set -euo pipefail
out=$1
san=$(awk '!/^#/ && NF >= 2 {for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' "$(dirname "$0")/hosts")
rm -f "$out"; mkdir -p "$(dirname "$out")"
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 30 -dname CN=stubs \
  -ext "SAN=${san}ip:127.0.0.1" -keystore "$out" -storetype PKCS12 -storepass changeit -keypass changeit
