-- Schema of the stand-in for the venue server replacement: central database picadas_lugares and venue database picadas_pista.
DROP DATABASE IF EXISTS picadas_lugares;
DROP DATABASE IF EXISTS picadas_pista;

CREATE DATABASE picadas_lugares DEFAULT CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
USE picadas_lugares;

CREATE TABLE APP (
  VERSION_APP DECIMAL(4,1) NOT NULL
);

CREATE TABLE LUGAR (
  COD_LUGAR_LUG INT NOT NULL PRIMARY KEY,
  NOMBRE_LUG VARCHAR(60) NOT NULL,
  BASE_DE_DATOS_LUG VARCHAR(64) NOT NULL,
  CONTRASENA_LUG VARCHAR(30) NOT NULL DEFAULT '',
  RUTA_ICONO_PISTA_LUG VARCHAR(255) NOT NULL,
  LAT1_LUG DECIMAL(10,6) NOT NULL DEFAULT 0,
  LAT2_LUG DECIMAL(10,6) NOT NULL DEFAULT 0,
  LONG1_LUG DECIMAL(10,6) NOT NULL DEFAULT 0,
  LONG2_LUG DECIMAL(10,6) NOT NULL DEFAULT 0,
  muestra_lug INT NOT NULL DEFAULT 1,
  NRO_ORDEN_LUG INT NOT NULL DEFAULT 0
);

CREATE TABLE PUBLICIDAD (
  cod_lugar_pub INT NOT NULL,
  ruta_publicidad_pub VARCHAR(255) NOT NULL,
  link_web_pub VARCHAR(255) NOT NULL
);

CREATE TABLE PRE_MARCA (
  cod_marca_mar INT NOT NULL PRIMARY KEY,
  marca_mar VARCHAR(40) NOT NULL
);

CREATE TABLE PRE_MODELO (
  cod_marca_mod INT NOT NULL,
  modelo_mod VARCHAR(40) NOT NULL
);

CREATE DATABASE picadas_pista DEFAULT CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
USE picadas_pista;

CREATE TABLE ULT_ACT (
  PL_UAC INT NOT NULL,
  FECHA_PUB_UAC VARCHAR(10) NOT NULL DEFAULT '',
  CONFIG_UAC INT NOT NULL DEFAULT 0,
  PUNTAJE_UAC INT NOT NULL DEFAULT 0,
  PREINS_UAC INT NOT NULL DEFAULT 0,
  CANT_PREINS_UAC INT NOT NULL DEFAULT 0
);

CREATE TABLE LOG (
  imei_log VARCHAR(64) NOT NULL,
  fecha_log VARCHAR(10) NOT NULL
);

CREATE TABLE ULT_IMEI (
  COD_IMEI VARCHAR(64) NOT NULL DEFAULT ''
);

CREATE TABLE CELULAR_PERMITIDO (
  COD_CELULAR_CPR VARCHAR(64) NOT NULL PRIMARY KEY
);

CREATE TABLE ADMINISTRADOR (
  COD_CELULAR_ADM VARCHAR(64) NOT NULL PRIMARY KEY
);

CREATE TABLE MENSAJE (
  COD_MEN INT NOT NULL,
  TIPO_MEN CHAR(1) NOT NULL,
  DETALLE_MEN VARCHAR(1000) NOT NULL DEFAULT '',
  FECHA_HORA_MEN BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (COD_MEN, TIPO_MEN)
);

CREATE TABLE PARCIALES (
  cod_parcial_tpa INT NOT NULL PRIMARY KEY,
  metros_tpa VARCHAR(10) NOT NULL DEFAULT '0'
);

CREATE TABLE PILOTO (
  cod_piloto_pil INT NOT NULL PRIMARY KEY,
  nombre_pil VARCHAR(80) NOT NULL,
  dni_pil INT NOT NULL,
  imei_pil VARCHAR(64) NOT NULL DEFAULT '',
  provincia_pil INT NOT NULL DEFAULT 0,
  localidad_pil VARCHAR(60) NOT NULL DEFAULT ''
);

CREATE TABLE AUTO (
  cod_auto_aut INT NOT NULL,
  cod_piloto_aut INT NOT NULL,
  marca_aut VARCHAR(60) NOT NULL,
  color_aut VARCHAR(30) NOT NULL DEFAULT '',
  PRIMARY KEY (cod_piloto_aut, cod_auto_aut)
);

CREATE TABLE PRE_PILOTO (
  cod_piloto_ppi INT NOT NULL,
  nombre_ppi VARCHAR(80) NOT NULL,
  direccion_ppi VARCHAR(120) NOT NULL DEFAULT '',
  provincia_ppi INT NOT NULL DEFAULT 0,
  localidad_ppi VARCHAR(60) NOT NULL DEFAULT '',
  telefono_ppi VARCHAR(30) NOT NULL DEFAULT '',
  mail_ppi VARCHAR(80) NOT NULL DEFAULT '',
  imei_ppi VARCHAR(64) NOT NULL DEFAULT '',
  fecha_nac_ppi VARCHAR(20) NOT NULL DEFAULT '',
  vto_registro_ppi VARCHAR(20) NOT NULL DEFAULT '',
  dni_ppi INT NOT NULL
);

CREATE TABLE PRE_AUTO (
  cod_auto_pau INT NOT NULL,
  cod_piloto_pau INT NOT NULL,
  marca_pau VARCHAR(60) NOT NULL,
  color_pau VARCHAR(30) NOT NULL DEFAULT ''
);

CREATE TABLE PRE_INSCRIPTO (
  dni_pin INT NOT NULL,
  imei_pin VARCHAR(64) NOT NULL DEFAULT '',
  clase_pin VARCHAR(5) NOT NULL,
  cod_auto_pin INT NOT NULL,
  fecha_pin VARCHAR(10) NOT NULL
);

CREATE TABLE CAMPEONATO (
  cod_campeonato_cam INT NOT NULL PRIMARY KEY,
  nombre_campeonato_cam VARCHAR(60) NOT NULL,
  habilitado_app_cam INT NOT NULL DEFAULT 1
);

CREATE TABLE FECHA (
  cod_campeonato_fec INT NOT NULL,
  nro_fecha_fec INT NOT NULL,
  dia_fec VARCHAR(10) NOT NULL,
  PRIMARY KEY (cod_campeonato_fec, nro_fecha_fec)
);

CREATE TABLE CLASE (
  cod_campeonato_cla INT NOT NULL,
  Cod_clase_cla VARCHAR(5) NOT NULL,
  Nombre_clase_cla VARCHAR(40) NOT NULL,
  Tope_de_tiempo_cla VARCHAR(5) NOT NULL DEFAULT '00:00',
  max_inscriptos_cla INT NOT NULL DEFAULT 0,
  tipo_clase_cla INT NOT NULL DEFAULT 0,
  nro_clase_cla INT NOT NULL DEFAULT 0,
  PRIMARY KEY (cod_campeonato_cla, Cod_clase_cla)
);

CREATE TABLE NRO_AUTO (
  cod_campeonato_nro INT NOT NULL,
  clase_nro VARCHAR(5) NOT NULL,
  nro_auto_nro INT NOT NULL,
  cod_piloto_nro INT NOT NULL,
  cod_auto_nro INT NOT NULL,
  PRIMARY KEY (cod_campeonato_nro, clase_nro, nro_auto_nro)
);

CREATE TABLE INSCRIPTO (
  cod_campeonato_ins INT NOT NULL,
  nro_fecha_ins INT NOT NULL,
  clase_ins VARCHAR(5) NOT NULL,
  cod_auto_ins INT NOT NULL
);

CREATE TABLE CRONOMETRAJE (
  cod_campeonato_cro INT NOT NULL,
  nro_fecha_cro INT NOT NULL,
  clase_cro VARCHAR(5) NOT NULL,
  nro_grilla_cro INT NOT NULL,
  fila_cro INT NOT NULL,
  col1_cro INT NOT NULL,
  col2_cro VARCHAR(10) NOT NULL DEFAULT '',
  col3_cro VARCHAR(10) NOT NULL DEFAULT '',
  col4_cro VARCHAR(10) NOT NULL DEFAULT '',
  col5_cro VARCHAR(10) NOT NULL DEFAULT '',
  col6_cro VARCHAR(10) NOT NULL DEFAULT '',
  col7_cro VARCHAR(10) NOT NULL DEFAULT '',
  col8_cro VARCHAR(10) NOT NULL DEFAULT '',
  col9_cro VARCHAR(10) NOT NULL DEFAULT '',
  col10_cro VARCHAR(10) NOT NULL DEFAULT '',
  PRIMARY KEY (cod_campeonato_cro, nro_fecha_cro, clase_cro, nro_grilla_cro, fila_cro)
);

CREATE TABLE PUESTO (
  cod_campeonato_pue INT NOT NULL,
  nro_fecha_pue INT NOT NULL,
  clase_pue VARCHAR(5) NOT NULL,
  nivel_pue INT NOT NULL DEFAULT 1,
  puesto1_pue INT NOT NULL DEFAULT 0, tiempo1_pue VARCHAR(10) NOT NULL DEFAULT '',
  puesto2_pue INT NOT NULL DEFAULT 0, tiempo2_pue VARCHAR(10) NOT NULL DEFAULT '',
  puesto3_pue INT NOT NULL DEFAULT 0, tiempo3_pue VARCHAR(10) NOT NULL DEFAULT '',
  puesto4_pue INT NOT NULL DEFAULT 0, tiempo4_pue VARCHAR(10) NOT NULL DEFAULT '',
  puesto5_pue INT NOT NULL DEFAULT 0, tiempo5_pue VARCHAR(10) NOT NULL DEFAULT '',
  puesto6_pue INT NOT NULL DEFAULT 0, tiempo6_pue VARCHAR(10) NOT NULL DEFAULT '',
  puesto7_pue INT NOT NULL DEFAULT 0, tiempo7_pue VARCHAR(10) NOT NULL DEFAULT '',
  puesto8_pue INT NOT NULL DEFAULT 0, tiempo8_pue VARCHAR(10) NOT NULL DEFAULT '',
  puesto9_pue INT NOT NULL DEFAULT 0, tiempo9_pue VARCHAR(10) NOT NULL DEFAULT '',
  puesto10_pue INT NOT NULL DEFAULT 0, tiempo10_pue VARCHAR(10) NOT NULL DEFAULT ''
);

CREATE TABLE PUNTAJE (
  cod_campeonato_pun INT NOT NULL,
  nro_fecha_pun INT NOT NULL,
  clase_pun VARCHAR(5) NOT NULL,
  cod_auto_pun INT NOT NULL,
  puntos_pun INT NOT NULL DEFAULT 0,
  caidas_pun INT NOT NULL DEFAULT 0,
  descuenta_pun INT NOT NULL DEFAULT 0
);

CREATE TABLE FIN_CAM (
  cod_campeonato_fca INT NOT NULL PRIMARY KEY
);

CREATE TABLE LIST_FIN_CAMP (
  cod_campeonato_lfc INT NOT NULL,
  clase_lfc VARCHAR(5) NOT NULL,
  puesto_lfc INT NOT NULL DEFAULT 0,
  nro_auto_lfc INT NOT NULL DEFAULT 0,
  asistencias_lfc INT NOT NULL DEFAULT 0,
  caidas_lfc INT NOT NULL DEFAULT 0,
  descuentos_lfc INT NOT NULL DEFAULT 0,
  punt_lfc INT NOT NULL DEFAULT 0,
  puntaje_total_lfc INT NOT NULL DEFAULT 0,
  cant_1ros_pue_lfc INT NOT NULL DEFAULT 0,
  cant_2dos_pue_lfc INT NOT NULL DEFAULT 0,
  m_tiempo_entero_lfc BIGINT NOT NULL DEFAULT 0,
  m_tiempo_string_lfc VARCHAR(10) NOT NULL DEFAULT '',
  fecha_m_tiempo_lfc INT NOT NULL DEFAULT 0,
  grilla_m_tiempo_lfc INT NOT NULL DEFAULT 0,
  fila_m_tiempo_lfc INT NOT NULL DEFAULT 0
);

CREATE TABLE RECORD (
  cod_record_rec INT NOT NULL PRIMARY KEY,
  nombre_record_rec VARCHAR(60) NOT NULL,
  cod_piloto_rec INT NOT NULL,
  cod_auto_rec INT NOT NULL,
  tiempo_rec VARCHAR(10) NOT NULL DEFAULT '',
  reaccion_rec VARCHAR(10) NOT NULL DEFAULT '',
  distancia_pista_rec VARCHAR(20) NOT NULL DEFAULT '',
  fecha_rec VARCHAR(10) NOT NULL DEFAULT ''
);

CREATE TABLE ULT_TIRADA (
  clase_ltt VARCHAR(5) NOT NULL,
  caidos_ltt INT NOT NULL DEFAULT 0,
  auto_p1_ltt INT NOT NULL,
  piloto_p1_ltt VARCHAR(80) NOT NULL DEFAULT '',
  marca_p1_ltt VARCHAR(60) NOT NULL DEFAULT '',
  tiempo_p1_ltt VARCHAR(10) NOT NULL DEFAULT '',
  tiempo2_p1_ltt VARCHAR(10) NOT NULL DEFAULT '',
  tiempo3_p1_ltt VARCHAR(10) NOT NULL DEFAULT '',
  tiempo4_p1_ltt VARCHAR(10) NOT NULL DEFAULT '',
  tiempo5_p1_ltt VARCHAR(10) NOT NULL DEFAULT '',
  tiempo6_p1_ltt VARCHAR(10) NOT NULL DEFAULT '',
  autor_p2_ltt INT NOT NULL,
  piloto_p2_ltt VARCHAR(80) NOT NULL DEFAULT '',
  marca_p2_ltt VARCHAR(60) NOT NULL DEFAULT '',
  tiempo_p2_ltt VARCHAR(10) NOT NULL DEFAULT '',
  tiempo2_p2_ltt VARCHAR(10) NOT NULL DEFAULT '',
  tiempo3_p2_ltt VARCHAR(10) NOT NULL DEFAULT '',
  tiempo4_p2_ltt VARCHAR(10) NOT NULL DEFAULT '',
  tiempo5_p2_ltt VARCHAR(10) NOT NULL DEFAULT '',
  tiempo6_p2_ltt VARCHAR(10) NOT NULL DEFAULT ''
);

CREATE TABLE PROXIMA_TIRADA (
  cod_campeonato_pti INT NOT NULL DEFAULT 0,
  clase_pti VARCHAR(5) NOT NULL DEFAULT '',
  auto_p1_pti INT NOT NULL DEFAULT 0,
  auto_p2_pti INT NOT NULL DEFAULT 0,
  imei_p1_pti VARCHAR(64) NOT NULL DEFAULT '',
  imei_p2_pti VARCHAR(64) NOT NULL DEFAULT ''
);
