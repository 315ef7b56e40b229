-- Esquema y datos iniciales de la base de datos ventas.

CREATE TABLE vendedor (
    cod_vend text PRIMARY KEY,
    clave text,
    nom_vend text,
    fono text,
    movil text,
    email text,
    modalidad text
);

CREATE TABLE tipo_emp (
    cod_tipo serial PRIMARY KEY,
    tipo_emp text
);

CREATE TABLE tipo_dep (
    cod_tipo serial PRIMARY KEY,
    tipo_dep text
);

CREATE TABLE cargo_contacto (
    cod_cargo serial PRIMARY KEY,
    cargo text
);

CREATE TABLE empresa (
    rut_emp text PRIMARY KEY,
    nom_emp text,
    tipo_emp integer REFERENCES tipo_emp (cod_tipo),
    prioridad text
);

CREATE TABLE dependencia (
    cod_dep serial PRIMARY KEY,
    nom_dep text,
    tipo_dep integer REFERENCES tipo_dep (cod_tipo),
    direccion text,
    ciudad text,
    comuna text,
    rut_emp text REFERENCES empresa (rut_emp),
    vendedor text REFERENCES vendedor (cod_vend)
);

CREATE TABLE contacto (
    cod_cont serial PRIMARY KEY,
    nombre text,
    cod_cargo integer REFERENCES cargo_contacto (cod_cargo),
    fono text,
    fax text,
    movil text,
    email text
);

CREATE TABLE contacto_dependencia (
    cod_dep integer REFERENCES dependencia (cod_dep),
    cod_cont integer REFERENCES contacto (cod_cont),
    PRIMARY KEY (cod_dep, cod_cont)
);

CREATE TABLE visita (
    cod_visita serial PRIMARY KEY,
    fecha date,
    cod_dep integer REFERENCES dependencia (cod_dep),
    cod_cont integer REFERENCES contacto (cod_cont),
    observacion text
);

CREATE VIEW lista_contactos AS
    SELECT empresa.nom_emp, dependencia.nom_dep, contacto.nombre, cargo_contacto.cargo,
           contacto.fono, contacto.fax, contacto.movil, contacto.email
    FROM contacto
    JOIN cargo_contacto ON cargo_contacto.cod_cargo = contacto.cod_cargo
    JOIN contacto_dependencia ON contacto_dependencia.cod_cont = contacto.cod_cont
    JOIN dependencia ON dependencia.cod_dep = contacto_dependencia.cod_dep
    JOIN empresa ON empresa.rut_emp = dependencia.rut_emp;

CREATE VIEW lista_dependencias AS
    SELECT empresa.nom_emp, dependencia.nom_dep, tipo_dep.tipo_dep, dependencia.direccion,
           dependencia.ciudad, dependencia.comuna, vendedor.nom_vend
    FROM dependencia
    JOIN tipo_dep ON tipo_dep.cod_tipo = dependencia.tipo_dep
    JOIN vendedor ON vendedor.cod_vend = dependencia.vendedor
    JOIN empresa ON empresa.rut_emp = dependencia.rut_emp;

INSERT INTO vendedor VALUES ('admin', 'admin', 'Administrador', '', '', '', 'Administrador');
INSERT INTO vendedor VALUES ('vendedor', 'vendedor', 'Vendedor', '', '', '', 'Usuario');
INSERT INTO tipo_dep (tipo_dep) VALUES ('Obra');
INSERT INTO tipo_dep (tipo_dep) VALUES ('Oficina');
