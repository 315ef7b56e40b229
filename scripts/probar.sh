#!/usr/bin/env bash
# Compila y ejecuta todas las pruebas: arranca la base de datos y una pantalla Xvfb.
set -eu
cd "$(dirname "$0")/.."
bash scripts/iniciar-bd.sh
if ! command -v Xvfb >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y xvfb
fi
export DISPLAY=:99
# Si la pantalla :99 ya existe, este Xvfb termina solo.
Xvfb :99 -screen 0 1280x1024x24 >/dev/null 2>&1 &
sleep 2
mvn -B package
