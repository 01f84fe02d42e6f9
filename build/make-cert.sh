#!/usr/bin/env bash
# A fresh self-signed certificate for the stand-in server, its SAN listing every host of the
# hosts file, and a trust store holding it.  usage: make-cert.sh <dir> <keytool> <hosts file>
set -euo pipefail
dir=$1; keytool=$2; hosts=$3
san=$(awk '$2 != "localhost" {printf "dns:%s,", $2}' "$hosts")ip:127.0.0.1
rm -rf "$dir"; mkdir -p "$dir"
"$keytool" -genkeypair -alias estate -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.bank.example \
    -ext "SAN=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
"$keytool" -exportcert -rfc -alias estate -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.pem"
"$keytool" -importcert -noprompt -alias estate -file "$dir/server.pem" -keystore "$dir/truststore.p12" \
    -storetype PKCS12 -storepass changeit
