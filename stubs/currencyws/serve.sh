#!/usr/bin/env bash
# Starts the currency web service's stand-in (CurrencyServer.java) on 127.0.0.1:443, making its
# self-signed certificate for currency-apps.example and www.currency-apps.example when missing,
# runs the given command, then stops the server. Without a command it serves until stopped.
# It serves target/rates.csv, a fresh copy of rates.csv that tests may rewrite.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
work=$here/target
mkdir -p "$work"
if [ ! -f "$work/truststore.jks" ]; then
	rm -f "$work/server.p12"
	keytool -genkeypair -alias currencyws -keyalg RSA -keysize 2048 -validity 3650 \
		-dname CN=currency-apps.example -ext SAN=dns:currency-apps.example,dns:www.currency-apps.example \
		-keystore "$work/server.p12" -storetype PKCS12 -storepass changeit
	keytool -exportcert -rfc -alias currencyws -keystore "$work/server.p12" -storepass changeit -file "$work/server.crt"
	keytool -importcert -noprompt -alias currencyws -file "$work/server.crt" \
		-keystore "$work/truststore.jks" -storetype PKCS12 -storepass changeit
fi
cp "$here/rates.csv" "$work/rates.csv"
java "$here/CurrencyServer.java" "$work/rates.csv" "$work/server.p12" &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
for _ in $(seq 150); do
	(exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
	kill -0 $pid 2>/dev/null || exit 1
	sleep 0.2
done
if [ $# -eq 0 ]; then wait $pid; else "$@"; fi
