-- Bundled database of La Bolletta (src/main/assets/laBollettaDb.db), version 20131010.
-- Build from the project root:
--   rm -f src/main/assets/laBollettaDb.db && python3 -c "import sqlite3; sqlite3.connect('src/main/assets/laBollettaDb.db').executescript(open('src/main/sql/laBollettaDb.sql').read())"
-- user_version stays 1, the version DataBaseHelper opens it with.

PRAGMA user_version = 1;

BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Leagues, in spinner order; idNazione names the flag resource raw/flag_<idNazione>.
CREATE TABLE campionati (_id INTEGER PRIMARY KEY, categoria TEXT, idNazione TEXT);
INSERT INTO campionati VALUES (1, 'Serie A', 'ita');
INSERT INTO campionati VALUES (2, 'Premier League', 'eng');

-- Teams; _id is unique across leagues and names the logo resource raw/team<_id>.
CREATE TABLE Squadre (_id INTEGER PRIMARY KEY, nome TEXT, idCampionato INTEGER REFERENCES campionati(_id));
INSERT INTO Squadre VALUES (1, 'Juventus', 1);
INSERT INTO Squadre VALUES (2, 'Milan', 1);
INSERT INTO Squadre VALUES (3, 'Inter', 1);
INSERT INTO Squadre VALUES (4, 'Roma', 1);
INSERT INTO Squadre VALUES (5, 'Arsenal', 2);
INSERT INTO Squadre VALUES (6, 'Chelsea', 2);
INSERT INTO Squadre VALUES (7, 'Liverpool', 2);
INSERT INTO Squadre VALUES (8, 'Manchester United', 2);

-- Played matches only; data sorts chronologically (Elo and last-four form replay them in that order).
CREATE TABLE partite (_id INTEGER PRIMARY KEY, idCampionato INTEGER REFERENCES campionati(_id),
	casa INTEGER REFERENCES Squadre(_id), golCasa INTEGER, ospite INTEGER REFERENCES Squadre(_id), golOspite INTEGER, data TEXT);
-- Serie A
INSERT INTO partite VALUES (1, 1, 1, 2, 2, 0, '2013-08-25 15:00'); -- Juventus - Milan
INSERT INTO partite VALUES (2, 1, 3, 1, 4, 1, '2013-08-25 20:45'); -- Inter - Roma
INSERT INTO partite VALUES (3, 1, 2, 3, 3, 2, '2013-09-01 15:00'); -- Milan - Inter
INSERT INTO partite VALUES (4, 1, 4, 0, 1, 1, '2013-09-01 20:45'); -- Roma - Juventus
INSERT INTO partite VALUES (5, 1, 1, 4, 3, 1, '2013-09-15 15:00'); -- Juventus - Inter
INSERT INTO partite VALUES (6, 1, 4, 2, 2, 1, '2013-09-15 20:45'); -- Roma - Milan
INSERT INTO partite VALUES (7, 1, 2, 1, 1, 1, '2013-09-22 15:00'); -- Milan - Juventus
INSERT INTO partite VALUES (8, 1, 4, 0, 3, 3, '2013-09-22 20:45'); -- Roma - Inter
INSERT INTO partite VALUES (9, 1, 3, 0, 2, 0, '2013-09-29 15:00'); -- Inter - Milan
INSERT INTO partite VALUES (10, 1, 1, 3, 4, 1, '2013-09-29 20:45'); -- Juventus - Roma
INSERT INTO partite VALUES (11, 1, 3, 1, 1, 2, '2013-10-06 15:00'); -- Inter - Juventus
INSERT INTO partite VALUES (12, 1, 2, 2, 4, 4, '2013-10-06 20:45'); -- Milan - Roma
-- Premier League
INSERT INTO partite VALUES (13, 2, 5, 1, 6, 3, '2013-08-17 16:00'); -- Arsenal - Chelsea
INSERT INTO partite VALUES (14, 2, 7, 1, 8, 0, '2013-08-17 18:30'); -- Liverpool - Manchester United
INSERT INTO partite VALUES (15, 2, 6, 2, 7, 1, '2013-08-24 16:00'); -- Chelsea - Liverpool
INSERT INTO partite VALUES (16, 2, 8, 0, 5, 0, '2013-08-24 18:30'); -- Manchester United - Arsenal
INSERT INTO partite VALUES (17, 2, 5, 2, 7, 0, '2013-08-31 16:00'); -- Arsenal - Liverpool
INSERT INTO partite VALUES (18, 2, 8, 4, 6, 2, '2013-08-31 18:30'); -- Manchester United - Chelsea
INSERT INTO partite VALUES (19, 2, 6, 1, 5, 1, '2013-09-14 16:00'); -- Chelsea - Arsenal
INSERT INTO partite VALUES (20, 2, 8, 1, 7, 3, '2013-09-14 18:30'); -- Manchester United - Liverpool
INSERT INTO partite VALUES (21, 2, 7, 0, 6, 1, '2013-09-21 16:00'); -- Liverpool - Chelsea
INSERT INTO partite VALUES (22, 2, 5, 3, 8, 2, '2013-09-21 18:30'); -- Arsenal - Manchester United
INSERT INTO partite VALUES (23, 2, 7, 3, 5, 1, '2013-09-28 16:00'); -- Liverpool - Arsenal
INSERT INTO partite VALUES (24, 2, 6, 0, 8, 0, '2013-09-28 18:30'); -- Chelsea - Manchester United

-- Recent searches (home and guest team); empty at install.
CREATE TABLE ultimeRicerche (_id INTEGER PRIMARY KEY, casa INTEGER REFERENCES Squadre(_id), ospite INTEGER REFERENCES Squadre(_id), data TEXT);

-- Countries of the leagues.
CREATE TABLE MONDO (_id INTEGER PRIMARY KEY, idNazione TEXT, nome TEXT);
INSERT INTO MONDO VALUES (1, 'ita', 'Italia');
INSERT INTO MONDO VALUES (2, 'eng', 'Inghilterra');

COMMIT;
