#!/bin/sh
# Stand-in settings, made at build time (see pom.xml and README): a hosts file that points the
# video site's names, localhost and this machine's name at 127.0.0.1, and a key for the stand-in's
# HTTPS server with a trust store that holds its certificate. Nothing here is committed.
set -e
cd "$1"
echo "127.0.0.1 localhost $(hostname) www.youtube.com i.ytimg.com updates.example suggestqueries.google.com" > hosts
[ -f stub-trust.jks ] && exit 0
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore stub-key.p12 -storepass changeit -dname CN=www.youtube.com \
    -ext SAN=dns:www.youtube.com,dns:i.ytimg.com,dns:updates.example,dns:suggestqueries.google.com,dns:localhost,ip:127.0.0.1
keytool -exportcert -rfc -alias stub -keystore stub-key.p12 -storepass changeit -file stub.crt
keytool -importcert -noprompt -alias stub -file stub.crt -keystore stub-trust.jks -storetype JKS -storepass changeit
