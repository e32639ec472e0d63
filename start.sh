#!/usr/bin/env bash
# Builds the plug-in, assembles an Eclipse workbench runtime from Maven Central under
# target/runtime and starts the Eclipse IDE workbench with the plug-in installed and the
# Parameter Manager perspective open. Uses $DISPLAY. Extra arguments go to the workbench.
set -euo pipefail
cd "$(dirname "$0")"
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
RT=$PWD/target/runtime
mvn -B -q package -DskipTests
rm -rf "$RT/plugins" "$RT/jars" "$RT/batik" "$RT/configuration"
mvn -B -q dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$RT/jars"
mkdir -p "$RT/plugins" "$RT/batik" "$RT/configuration"
cp target/de.vw.exam.client.design.param-*.jar "$RT/plugins/"
# Batik is no OSGi bundle on Maven Central: its jars (and the other plain jars) become one wrapper bundle.
for j in "$RT"/jars/*.jar; do
  if unzip -p "$j" META-INF/MANIFEST.MF 2>/dev/null | grep '^Bundle-SymbolicName' >/dev/null; then
    cp "$j" "$RT/plugins/"
  else
    (cd "$RT/batik" && unzip -qo "$j" -x 'META-INF/*' || true)
  fi
done
pkgs=$(cd "$RT/batik" && find . -name '*.class' -printf '%h\n' | sed 's|^\./||; s|/|.|g' | sort -u)
exports=$(for p in $pkgs; do case $p in org.w3c.css.sac*) v=1.3.0 ;; *) v=1.19.0 ;; esac; printf '%s;version="%s",' "$p" "$v"; done)
for h in "Manifest-Version: 1.0" "Bundle-ManifestVersion: 2" "Bundle-SymbolicName: org.apache.batik.css" \
  "Bundle-Version: 1.19.0" "Export-Package: ${exports%,}" "DynamicImport-Package: *"; do
  echo "$h" | fold -w 70 | sed '2,$s/^/ /'; done > "$RT/batik.mf"
"$JAVA_HOME/bin/jar" cfm "$RT/plugins/org.apache.batik.css-1.19.0.jar" "$RT/batik.mf" -C "$RT/batik" .
# NatTable's Eclipse Collections load their implementation by name through the API bundle's class
# loader (Maven Central's bundles carry no service-loader headers): a fragment lets the API import it.
for h in "Manifest-Version: 1.0" "Bundle-ManifestVersion: 2" "Bundle-SymbolicName: org.eclipse.collections.api.impl" \
  "Bundle-Version: 1.0.0" "Fragment-Host: org.eclipse.collections.api" "DynamicImport-Package: org.eclipse.collections.impl.*"; do
  echo "$h"; done > "$RT/collections.mf"
"$JAVA_HOME/bin/jar" cfm "$RT/plugins/org.eclipse.collections.api.impl-1.0.0.jar" "$RT/collections.mf"
# The framework and the bundles it starts.
osgi=$(ls "$RT"/plugins/org.eclipse.osgi-*.jar)
launcher=$(ls "$RT"/plugins/org.eclipse.equinox.launcher-*.jar)
bundles=$(for j in "$RT"/plugins/*.jar; do [ "$j" = "$osgi" ] || [ "$j" = "$launcher" ] && continue
  case $(basename "$j") in
    org.eclipse.equinox.common-*) s=@2:start ;; org.apache.felix.scr-*) s=@2:start ;;
    org.eclipse.equinox.event-*) s=@2:start ;; org.eclipse.core.runtime-*) s=@start ;; *) s= ;;
  esac; printf 'reference:file:%s%s,' "$j" "$s"; done)
cat > "$RT/configuration/config.ini" <<INI
osgi.bundles=${bundles%,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI
echo "org.eclipse.ui/defaultPerspectiveId=perspective.param.nonRestricted" > "$RT/customization.ini"
# Equinox's launcher runs the framework and ends the JVM when the workbench closes.
exec "$JAVA_HOME/bin/java" -Dosgi.framework="file:$osgi" ${JAVA_OPTS:-} -jar "$launcher" -configuration "file:$RT/configuration" -data "$RT/workspace" \
  -pluginCustomization "$RT/customization.ini" -consoleLog -clean "$@"
